package app.lifecycle;

import androidx.lifecycle.Lifecycle;

import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;

import io.flutter.embedding.engine.plugins.lifecycle.HiddenLifecycleReference;

/**
 * Casts the result of getLifecycle() to HiddenLifecycleReference, so any other return type throws
 * ClassCastException.
 */
public class LifecycleHelper {

    public static Lifecycle lifecycleOf(ActivityPluginBinding binding) {
        return ((HiddenLifecycleReference) binding.getLifecycle()).getLifecycle();
    }

}
