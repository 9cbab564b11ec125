// Stand-in for Flutter's io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding (Flutter embedding, not rebuilt here).
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;

import io.flutter.plugin.common.PluginRegistry;

/**
 * Only permission listeners can be added here, unlike Flutter's binding.
 */
public interface ActivityPluginBinding {
    Activity getActivity();

    /** A HiddenLifecycleReference around the activity's Lifecycle. */
    Object getLifecycle();

    void addRequestPermissionsResultListener(PluginRegistry.RequestPermissionsResultListener listener);

    void removeRequestPermissionsResultListener(PluginRegistry.RequestPermissionsResultListener listener);
}
