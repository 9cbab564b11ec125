// Stand-in for Flutter's io.flutter.plugin.platform.PlatformViewRegistry (Flutter embedding, not rebuilt here).
package io.flutter.plugin.platform;

import java.util.HashMap;
import java.util.Map;

/**
 * This is a concrete class here, while Flutter declares an interface with only
 * registerViewFactory.
 */
public class PlatformViewRegistry {
    private final Map<String, PlatformViewFactory> factories = new HashMap<>();

    /** Returns false when a factory is already registered under viewTypeId. */
    public boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory) {
        if (factories.containsKey(viewTypeId)) return false;
        factories.put(viewTypeId, factory);
        return true;
    }

    /** For the host: the factory that builds views of this type, or null. */
    public PlatformViewFactory getFactory(String viewTypeId) {
        return factories.get(viewTypeId);
    }
}
