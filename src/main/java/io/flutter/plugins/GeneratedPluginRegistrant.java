/*
 * Creates a fresh instance of each app plugin and adds them to the engine one after another. A
 * second call on the same engine passes a second set of instances to add.
 */
package io.flutter.plugins;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * Adds the app's plugins to an engine.
 */
public final class GeneratedPluginRegistrant {
    public static void registerWith(FlutterEngine flutterEngine) {
        flutterEngine.getPlugins().add(new vn.garridex.bplugin.BpluginPlugin());
        flutterEngine.getPlugins().add(new app.running.plugin.RunningRecordPlugin());
        flutterEngine.getPlugins().add(new app.screen.ScreenAwakePlugin());
        flutterEngine.getPlugins().add(new app.chat.plugin.ChatLibraryPlugin());
        flutterEngine.getPlugins().add(new app.plugin.LibraryMobilePlugin());
    }
}
