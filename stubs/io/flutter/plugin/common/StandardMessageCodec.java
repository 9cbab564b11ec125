// Stand-in for Flutter's io.flutter.plugin.common.StandardMessageCodec: messages stay Java objects, so it encodes nothing.
package io.flutter.plugin.common;

public class StandardMessageCodec implements MessageCodec<Object> {
    public static final StandardMessageCodec INSTANCE = new StandardMessageCodec();
}
