// Stand-in for Flutter's io.flutter.embedding.android.FlutterActivity: an activity that owns a FlutterEngine, with no Flutter UI.
package io.flutter.embedding.android;

import android.app.Activity;
import android.os.Bundle;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;
import java.util.List;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * Builds a FlutterEngine in onCreate, lets configureFlutterEngine set it up, then attaches it to
 * this activity; onDestroy detaches and destroys it.
 */
public class FlutterActivity extends Activity implements LifecycleOwner {
    private final ActivityLifecycle lifecycle = new ActivityLifecycle();
    private FlutterEngine flutterEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterEngine = new FlutterEngine(this);
        configureFlutterEngine(flutterEngine);
        flutterEngine.getActivityControlSurface().attachToActivity(this, lifecycle);
        lifecycle.handle(Lifecycle.Event.ON_CREATE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        lifecycle.handle(Lifecycle.Event.ON_START);
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycle.handle(Lifecycle.Event.ON_RESUME);
    }

    @Override
    protected void onPause() {
        lifecycle.handle(Lifecycle.Event.ON_PAUSE);
        super.onPause();
    }

    @Override
    protected void onStop() {
        lifecycle.handle(Lifecycle.Event.ON_STOP);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        lifecycle.handle(Lifecycle.Event.ON_DESTROY);
        flutterEngine.getActivityControlSurface().detachFromActivity();
        flutterEngine.destroy();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        flutterEngine.getActivityControlSurface().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Empty here, whereas Flutter's own version registers the generated plugins unless the engine
     * came from the host.
     */
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }

    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    /** Up events reach observers after the activity's own step, down events before it. */
    private final class ActivityLifecycle extends Lifecycle {
        private final List<LifecycleObserver> observers = new ArrayList<>();
        private State state = State.INITIALIZED;

        @Override
        public void addObserver(LifecycleObserver observer) {
            // An observer added twice is kept twice here, whereas androidx LifecycleRegistry
            // ignores the second add.
            observers.add(observer);
            // A late observer is brought up to the current state.
            if (state.isAtLeast(State.CREATED)) dispatch(observer, Event.ON_CREATE);
            if (state.isAtLeast(State.STARTED)) dispatch(observer, Event.ON_START);
            if (state.isAtLeast(State.RESUMED)) dispatch(observer, Event.ON_RESUME);
        }

        @Override
        public void removeObserver(LifecycleObserver observer) {
            observers.remove(observer);
        }

        @Override
        public State getCurrentState() {
            return state;
        }

        void handle(Event event) {
            state = event.getTargetState();
            for (LifecycleObserver observer : new ArrayList<>(observers)) {
                dispatch(observer, event);
            }
        }

        private void dispatch(LifecycleObserver observer, Event event) {
            // Only a DefaultLifecycleObserver gets events here, whereas LifecycleRegistry also
            // delivers to a LifecycleEventObserver.
            if (!(observer instanceof DefaultLifecycleObserver)) return;
            DefaultLifecycleObserver o = (DefaultLifecycleObserver) observer;
            switch (event) {
                case ON_CREATE: o.onCreate(FlutterActivity.this); break;
                case ON_START: o.onStart(FlutterActivity.this); break;
                case ON_RESUME: o.onResume(FlutterActivity.this); break;
                case ON_PAUSE: o.onPause(FlutterActivity.this); break;
                case ON_STOP: o.onStop(FlutterActivity.this); break;
                case ON_DESTROY: o.onDestroy(FlutterActivity.this); break;
                default: break;
            }
        }
    }
}
