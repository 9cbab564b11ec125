// Stand-in for Flutter's io.flutter.plugin.common.BinaryMessenger: messages travel as Java objects, not bytes.
package io.flutter.plugin.common;

/**
 * Routes messages by channel name. What travels:
 * a method call is a {@link MethodCall}; its reply is a list, [result] for success,
 * [code, message, details] for an error, or null for "not implemented";
 * an event sent by an event channel is [event], [code, message, details] for an error,
 * or null for the end of the stream; a basic channel's message and reply go as they are.
 */
public interface BinaryMessenger {
    void send(String channel, Object message, BinaryReply callback);

    void setMessageHandler(String channel, BinaryMessageHandler handler);

    interface BinaryMessageHandler {
        void onMessage(Object message, BinaryReply reply);
    }

    interface BinaryReply {
        void reply(Object reply);
    }
}
