// Stand-in for Flutter's io.flutter.plugin.platform.PlatformViewsController (Flutter embedding, not rebuilt here).
package io.flutter.plugin.platform;

/**
 * Only the registry is kept, with none of Flutter's view creation or display.
 */
public class PlatformViewsController {
    private final PlatformViewRegistry registry = new PlatformViewRegistry();

    public PlatformViewRegistry getRegistry() {
        return registry;
    }
}
