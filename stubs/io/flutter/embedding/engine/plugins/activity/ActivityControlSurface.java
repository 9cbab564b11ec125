// Stand-in for Flutter's io.flutter.embedding.engine.plugins.activity.ActivityControlSurface (Flutter embedding, not rebuilt here).
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;

import androidx.lifecycle.Lifecycle;

/**
 * Takes a bare Activity and lacks Flutter's activity-result, new-intent and saved-state callbacks.
 */
public interface ActivityControlSurface {
    void attachToActivity(Activity activity, Lifecycle lifecycle);

    void detachFromActivity();

    boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResult);
}
