// Stand-in for Flutter's io.flutter.embedding.engine.plugins.PluginRegistry (Flutter embedding, not rebuilt here).
package io.flutter.embedding.engine.plugins;

/**
 * Flutter's set-based add and the remove methods are absent.
 */
public interface PluginRegistry {
    void add(FlutterPlugin plugin);

    boolean has(Class<? extends FlutterPlugin> pluginClass);

    FlutterPlugin get(Class<? extends FlutterPlugin> pluginClass);

    void removeAll();
}
