// Stand-in for Flutter's io.flutter.plugin.common.EventChannel (Flutter embedding, not rebuilt here).
package io.flutter.plugin.common;

import java.util.Arrays;
import java.util.Collections;

public class EventChannel {
    private final BinaryMessenger messenger;
    private final String name;
    // The sink of the current listen; sinks of earlier listens no longer deliver.
    private EventSink activeSink;

    public EventChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setStreamHandler(StreamHandler handler) {
        if (handler == null) {
            messenger.setMessageHandler(name, null);
            return;
        }
        // Dart starts and stops the stream with the method calls "listen" and "cancel".
        messenger.setMessageHandler(name, (message, reply) -> {
            MethodCall call = (MethodCall) message;
            try {
                if ("listen".equals(call.method)) {
                    EventSink sink = new EventSink() {
                        @Override
                        public void success(Object event) {
                            if (activeSink == this) messenger.send(name, Collections.singletonList(event), null);
                        }

                        @Override
                        public void error(String errorCode, String errorMessage, Object errorDetails) {
                            if (activeSink == this) messenger.send(name, Arrays.asList(errorCode, errorMessage, errorDetails), null);
                        }

                        @Override
                        public void endOfStream() {
                            if (activeSink == this) messenger.send(name, null, null);
                        }
                    };
                    // A repeated listen replaces the sink without calling onCancel first, whereas
                    // Flutter's channel cancels the earlier stream.
                    activeSink = sink;
                    handler.onListen(call.arguments, sink);
                } else if ("cancel".equals(call.method)) {
                    // A cancel with no active listen still reaches onCancel and succeeds here;
                    // Flutter's channel replies with an error instead.
                    activeSink = null;
                    handler.onCancel(call.arguments);
                } else {
                    reply.reply(null);
                    return;
                }
                reply.reply(Collections.singletonList(null));
            } catch (RuntimeException e) {
                reply.reply(Arrays.asList("error", e.getMessage(), e.toString()));
            }
        });
    }

    public interface StreamHandler {
        void onListen(Object arguments, EventSink events);

        void onCancel(Object arguments);
    }

    public interface EventSink {
        void success(Object event);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void endOfStream();
    }
}
