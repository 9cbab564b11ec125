package vn.garridex.bplugin;

import androidx.lifecycle.DefaultLifecycleObserver;

import b.o.Lifecycle;
import b.o.LifecycleOwner;

import g.a.d.b.i.FlutterPlugin;
import g.a.d.b.i.c.ActivityAware;
import g.a.d.b.i.c.ActivityPluginBinding;

import app.lifecycle.LifecycleHelper;
import app.listener.ControllerFactory;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Registers the map view factory under "plugins.flutter.io/bmap" each time an activity attaches.
 * The factory receives this same lifecycleState instance, so every later callback here is visible
 * to the views it creates.
 */
public class BpluginPlugin implements FlutterPlugin, ActivityAware, DefaultLifecycleObserver {

    // Latest lifecycle state code, handed on to the map view factory
    public final AtomicInteger lifecycleState = new AtomicInteger(0);
    public FlutterPluginBinding pluginBinding;
    public Lifecycle binding;

    @Override
    public void a(LifecycleOwner owner) {
        lifecycleState.set(3);
    }
    @Override
    public void b(LifecycleOwner owner) {
        lifecycleState.set(6);
    }
    @Override
    public void c(LifecycleOwner owner) {
        lifecycleState.set(1);
    }
    @Override
    public void d(LifecycleOwner owner) {
        lifecycleState.set(4);
    }
    @Override
    public void e(LifecycleOwner owner) {
        lifecycleState.set(2);
    }
    @Override
    public void f(LifecycleOwner owner) {
        lifecycleState.set(5);
    }
    @Override
    public void onAttachedToActivity(ActivityPluginBinding activityBinding) {
        binding = LifecycleHelper.lifecycleOf(activityBinding);
        binding.a(this);
        // Needs onAttachedToEngine to have run first. After onDetachedFromEngine, pluginBinding is
        // null and this line throws.
        pluginBinding.e().a("plugins.flutter.io/bmap", new ControllerFactory(lifecycleState, pluginBinding, activityBinding, binding));
    }

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        this.pluginBinding = binding;
    }

    @Override
    public void onDetachedFromActivity() {
        // Assumes an attach call has set binding. Otherwise this throws a NullPointerException.
        binding.b(this);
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
        // Repeats the first two attach steps but leaves out factory registration, which stays from
        // the first attach.
        binding = LifecycleHelper.lifecycleOf(activityBinding);
        binding.a(this);
    }
}
