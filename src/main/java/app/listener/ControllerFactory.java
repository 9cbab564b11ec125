/*
 * Creates a map platform view for each Flutter view request, handing a new BMapController the
 * plugin binding, the current activity binding and lifecycle, and the shared activity-state
 * counter. The creation arguments arrive as a map decoded by the standard message codec. They are
 * read for map options, camera position, a license and two locations.
 */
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

public class ControllerFactory extends PlatformViewFactory {
    public final AtomicInteger activityState;
    public final FlutterPlugin.FlutterPluginBinding pluginBinding;
    // The current activity and its lifecycle, replaced when an activity attaches again
    public ActivityPluginBinding activityBinding;
    public Lifecycle lifecycle;

    public ControllerFactory(AtomicInteger activityState, FlutterPlugin.FlutterPluginBinding pluginBinding, ActivityPluginBinding activityBinding, Lifecycle lifecycle) {
        super(StandardMessageCodec.INSTANCE);
        this.activityState = activityState;
        this.pluginBinding = pluginBinding;
        this.activityBinding = activityBinding;
        this.lifecycle = lifecycle;
    }

    @Override
    public PlatformView create(Context context, int viewId, Object args) {
        // args must be a map. license, myLocation and chevronLocation are read with plain casts,
        // so a missing key passes null into the controller.
        Map<String, Object> options = (Map<String, Object>) args;
        MapOptions mapOptions = new MapOptions(options);
        CameraPosition cameraPosition = new CameraPosition(options);

        String license = (String) options.get("license");
        Map<String, Double> myLocation = (Map<String, Double>) options.get("myLocation");
        Map<String, Double> chevronLocation = (Map<String, Double>) options.get("chevronLocation");

        BMapController bMapController = new BMapController(viewId, context, activityState, pluginBinding, activityBinding, lifecycle, license, mapOptions, cameraPosition, myLocation, chevronLocation);
        // The new controller is brought in line with the current shared activity state before it
        // is returned to Flutter.
        bMapController.applyActivityState();
        return bMapController;
    }
}
