// Stand-in for Flutter's io.flutter.plugin.common.MessageCodec: messages stay Java objects, so it encodes nothing.
package io.flutter.plugin.common;

public interface MessageCodec<T> {
}
