/*
 * Keeps a static registerWith entry point whose body leaves the given registry untouched.
 */
package plugins.background.registry.registrant;

import io.flutter.plugin.common.PluginRegistry;

/**
 * Registration for the v1 plugin registry. None of the app's plugins has a v1 registration, so
 * there is nothing to register.
 */
public final class PluginRegistrant {
    public static void registerWith(PluginRegistry registry) {
    }
}
