package vn.garridex.bplugin;

import androidx.lifecycle.DefaultLifecycleObserver;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;

import app.lifecycle.LifecycleHelper;
import app.listener.ControllerFactory;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Registers the map view factory under "plugins.flutter.io/bmap" when an activity first attaches,
 * and hands it each later activity and lifecycle. The factory receives this same lifecycleState instance, so every later callback here is visible
 * to the views it creates.
 */
public class BpluginPlugin implements FlutterPlugin, ActivityAware, DefaultLifecycleObserver {

    // Latest lifecycle state code, handed on to the map view factory
    public final AtomicInteger lifecycleState = new AtomicInteger(0);
    public FlutterPluginBinding pluginBinding;
    public Lifecycle lifecycle;
    // Registered once per engine; each attach hands it the current activity and lifecycle
    public ControllerFactory factory;

    @Override
    public void onResume(LifecycleOwner owner) {
        lifecycleState.set(3);
    }
    @Override
    public void onDestroy(LifecycleOwner owner) {
        lifecycleState.set(6);
    }
    @Override
    public void onCreate(LifecycleOwner owner) {
        lifecycleState.set(1);
    }
    @Override
    public void onPause(LifecycleOwner owner) {
        lifecycleState.set(4);
    }
    @Override
    public void onStart(LifecycleOwner owner) {
        lifecycleState.set(2);
    }
    @Override
    public void onStop(LifecycleOwner owner) {
        lifecycleState.set(5);
    }
    @Override
    public void onAttachedToActivity(ActivityPluginBinding activityBinding) {
        lifecycle = LifecycleHelper.lifecycleOf(activityBinding);
        lifecycle.addObserver(this);
        // Needs onAttachedToEngine to have run first. After onDetachedFromEngine, pluginBinding is
        // null and this line throws.
        if (factory == null) {
            factory = new ControllerFactory(lifecycleState, pluginBinding, activityBinding, lifecycle);
            pluginBinding.getPlatformViewRegistry().registerViewFactory("plugins.flutter.io/bmap", factory);
        }
        factory.activityBinding = activityBinding;
        factory.lifecycle = lifecycle;
    }

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        this.pluginBinding = binding;
    }

    @Override
    public void onDetachedFromActivity() {
        // Assumes an attach call has set lifecycle. Otherwise this throws a NullPointerException.
        lifecycle.removeObserver(this);
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        onDetachedFromActivity();
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        pluginBinding = null;
    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding activityBinding) {
        // The factory registered on the first attach takes the new activity and lifecycle.
        onAttachedToActivity(activityBinding);
    }
}
