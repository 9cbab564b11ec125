/*
 * Answers Dart calls on the flutter_chat_library method channel: onAttachedToEngine creates the
 * channel and registers this object as its handler, and onDetachedFromEngine removes that handler.
 */
package app.chat.plugin;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class ChatLibraryPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
    public MethodChannel channel;


    @Override
    public void onAttachedToEngine(FlutterPluginBinding flutterPluginBinding) {
        channel = new MethodChannel(flutterPluginBinding.getFlutterEngine().getDartExecutor(), "flutter_chat_library");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // Only getPlatformVersion is answered with a value. Every other name gets
        // result.notImplemented().
        if (call.method.equals("getPlatformVersion")) {
            // The reply is "Android " followed by the device's OS release string.
            result.success("Android " + android.os.Build.VERSION.RELEASE);
        } else {
            result.notImplemented();
        }
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        // The channel object itself is kept; only its handler is cleared.
        channel.setMethodCallHandler(null);
    }
}
