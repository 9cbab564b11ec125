// Stand-in for Flutter's io.flutter.embedding.engine.FlutterEngine: no Dart VM; the host plays Dart through getDartExecutor().
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.embedding.engine.plugins.activity.ActivityControlSurface;
import io.flutter.plugin.platform.PlatformViewsController;

/**
 * Unlike Flutter's engine, this one starts no Dart VM and loads no Dart code.
 */
public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();
    private final PlatformViewsController platformViewsController = new PlatformViewsController();
    private final FlutterEngineConnectionRegistry pluginRegistry;

    public FlutterEngine(Context context) {
        // Flutter assets ship in the APK's assets under their own names.
        FlutterPlugin.FlutterAssets assets = assetFileName -> assetFileName;
        pluginRegistry = new FlutterEngineConnectionRegistry(new FlutterPlugin.FlutterPluginBinding(
                context.getApplicationContext(), this, dartExecutor,
                platformViewsController.getRegistry(), assets));
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public PluginRegistry getPlugins() {
        return pluginRegistry;
    }

    public ActivityControlSurface getActivityControlSurface() {
        return pluginRegistry;
    }

    public PlatformViewsController getPlatformViewsController() {
        return platformViewsController;
    }

    /** Detaches every plugin from the activity and the engine. */
    public void destroy() {
        // Only the plugins are detached; Flutter's destroy also shuts down the Dart isolate and
        // the native engine.
        pluginRegistry.removeAll();
    }
}
