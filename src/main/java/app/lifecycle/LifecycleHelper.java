package app.lifecycle;

import androidx.lifecycle.Lifecycle;

import g.a.d.b.i.c.c_2;

import io.flutter.embedding.engine.plugins.lifecycle.HiddenLifecycleReference;

/**
 * Casts the result of a() to HiddenLifecycleReference, so any other return type throws
 * ClassCastException.
 */
public class LifecycleHelper {

    public static Lifecycle lifecycleOf(c_2 binding) {
        return ((HiddenLifecycleReference) binding.a()).getLifecycle();
    }

}
