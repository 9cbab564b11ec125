package app.listener;

import android.content.Context;

import androidx.lifecycle.Lifecycle;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import app.map.overlay.CameraPosition;
import app.map.overlay.MapOptions;

import vn.garridex.bplugin.bmap.BMapController;

/**
 * Creates one BMapController for each platform view from that view's creation arguments.
 */
public class ControllerFactory extends PlatformViewFactory {
    public final AtomicInteger idCounter;
    public final FlutterPlugin.FlutterPluginBinding callback;
    // The current activity and its lifecycle, replaced when an activity attaches again
    public ActivityPluginBinding settings;
    public Lifecycle eventBus;

    public ControllerFactory(AtomicInteger idCounter, FlutterPlugin.FlutterPluginBinding callback, ActivityPluginBinding settings, Lifecycle eventBus) {
        super(StandardMessageCodec.INSTANCE);
        this.idCounter = idCounter;
        this.callback = callback;
        this.settings = settings;
        this.eventBus = eventBus;
    }

    @Override
    public PlatformView create(Context context, int viewId, Object o) {
        // The creation arguments must be a map with string keys; any other object fails this cast.
        Map<String, Object> options = (Map<String, Object>) o;
        MapOptions mapOptions = new MapOptions(options);
        CameraPosition cameraPosition = new CameraPosition(options);

        // Any key that is absent is passed on to the controller as null.
        String license = (String) options.get("license");
        Map<String, Double> myLocation = (Map<String, Double>) options.get("myLocation");
        Map<String, Double> chevronLocation = (Map<String, Double>) options.get("chevronLocation");

        BMapController bMapController = new BMapController(viewId, context, idCounter, callback, settings, eventBus, license, mapOptions, cameraPosition, myLocation, chevronLocation);
        // The activity state is applied before the controller is returned.
        bMapController.applyActivityState();
        return bMapController;
    }
}
