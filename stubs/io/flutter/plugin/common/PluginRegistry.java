// Stand-in for Flutter's io.flutter.plugin.common.PluginRegistry (v1 embedding, not rebuilt here).
package io.flutter.plugin.common;

/**
 * Only two of the v1 registry's interfaces are kept, and none of its methods.
 */
public interface PluginRegistry {

    interface PluginRegistrantCallback {
        void registerWith(PluginRegistry registry);
    }

    interface RequestPermissionsResultListener {
        boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }
}
