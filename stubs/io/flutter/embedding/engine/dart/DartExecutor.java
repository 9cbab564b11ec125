// Stand-in for Flutter's io.flutter.embedding.engine.dart.DartExecutor: the messenger between the plugins and the host that plays Dart.
package io.flutter.embedding.engine.dart;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * No Dart code runs here: send hands messages to the host's DartSide. The FromDart methods, which
 * Flutter's executor does not have, let the host call into plugins.
 */
public class DartExecutor implements BinaryMessenger {

    /** The host's side of the channels: what the plugins send to Dart. */
    public interface DartSide {
        void onMethodCall(String channel, String method, Object arguments, MethodChannel.Result reply);

        void onEvent(String channel, Object event);

        void onEventError(String channel, String code, String message, Object details);

        void onEndOfStream(String channel);
    }

    private final Map<String, BinaryMessageHandler> handlers = new HashMap<>();
    private DartSide dartSide;

    public void setDartSide(DartSide dartSide) {
        this.dartSide = dartSide;
    }

    /** Calls a method on a plugin's channel; no handler answers notImplemented. */
    public void invokeFromDart(String channel, String method, Object arguments, MethodChannel.Result reply) {
        BinaryMessageHandler handler = handlers.get(channel);
        if (handler == null) {
            reply.notImplemented();
            return;
        }
        handler.onMessage(new MethodCall(method, arguments), envelope -> {
            if (envelope == null) {
                reply.notImplemented();
                return;
            }
            List<?> list = (List<?>) envelope;
            if (list.size() == 1) {
                reply.success(list.get(0));
            } else {
                reply.error((String) list.get(0), (String) list.get(1), list.get(2));
            }
        });
    }

    /** Starts listening to an event channel; its events then reach DartSide.onEvent. */
    public void listenFromDart(String channel, Object arguments, MethodChannel.Result reply) {
        invokeFromDart(channel, "listen", arguments, reply);
    }

    public void cancelFromDart(String channel, Object arguments, MethodChannel.Result reply) {
        invokeFromDart(channel, "cancel", arguments, reply);
    }

    /** Sends a message on a basic message channel; no handler replies null. */
    public void sendFromDart(String channel, Object message, BinaryReply reply) {
        BinaryMessageHandler handler = handlers.get(channel);
        if (handler == null) {
            reply.reply(null);
            return;
        }
        handler.onMessage(message, reply);
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    @Override
    public void send(String channel, Object message, BinaryReply callback) {
        // With no DartSide set, method calls are answered as not implemented and events are
        // dropped, where Flutter's executor passes every message to the engine.
        if (dartSide == null) {
            if (callback != null) callback.reply(null);
            return;
        }
        if (message instanceof MethodCall) {
            MethodCall call = (MethodCall) message;
            dartSide.onMethodCall(channel, call.method, call.arguments, new MethodChannel.Result() {
                @Override
                public void success(Object result) {
                    if (callback != null) callback.reply(Collections.singletonList(result));
                }

                @Override
                public void error(String errorCode, String errorMessage, Object errorDetails) {
                    if (callback != null) callback.reply(Arrays.asList(errorCode, errorMessage, errorDetails));
                }

                @Override
                public void notImplemented() {
                    if (callback != null) callback.reply(null);
                }
            });
            return;
        }
        // Anything else is an event channel's event: [event], [code, message, details] or null.
        List<?> envelope = (List<?>) message;
        if (envelope == null) {
            dartSide.onEndOfStream(channel);
        } else if (envelope.size() == 1) {
            dartSide.onEvent(channel, envelope.get(0));
        } else {
            dartSide.onEventError(channel, (String) envelope.get(0), (String) envelope.get(1), envelope.get(2));
        }
    }
}
