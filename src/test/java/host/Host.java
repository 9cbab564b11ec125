/*
 * Stands in for both the Dart side and the device around a booted app. The constructor registers
 * this object as the engine's Dart side, so everything plugins send to Dart arrives in the
 * onMethodCall, onEvent and related callbacks. The call, listen, cancel, send and view methods act
 * for Dart, and the tap, sensor, location and permission methods act for the user and the
 * hardware. Each one ends with settle, which runs queued main-looper work, pending service starts
 * and the map views' pools until all stay quiet. Replies are caught through a one-element array
 * and formatted by toJson, while parse turns script JSON into codec values.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSensor;

import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import com.rallevia.core.MapPos;
import com.rallevia.layers.ClusteredVectorLayer;
import com.rallevia.layers.VectorLayer;
import com.rallevia.ui.ClickType;
import com.rallevia.ui.Layers;
import com.rallevia.ui.MapClickInfo;
import com.rallevia.ui.MapView;
import com.rallevia.ui.VectorElementClickInfo;
import com.rallevia.vectorelements.VectorElement;
import com.rallevia.vectorelements.VectorElementVector;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;
import vn.garridex.bplugin.bmap.BMapController;
import vn.garridex.flutter.library.running_record.service.BRunningRecordService;
import vn.garridex.smartcomp.phenikaa.MainActivity;

/**
 * The host's part, under Robolectric: boots the app as Android would (Application, MainActivity
 * through resume, the running record service behind bindService), plays the Dart side over the
 * engine's messenger and does what the device does. Every reply and everything the plugins send
 * to Dart is printed and kept in {@link #received}.
 */
public class Host implements DartExecutor.DartSide {
    public final PrintStream out;
    public final ActivityController<MainActivity> activityController;
    public final MainActivity activity;
    public final ServiceController<BRunningRecordService> service;
    public final DartExecutor dart;
    /**
     * Platform views keyed by the id Dart gave them; settle watches the map views held here, so a
     * view is waited on only between createView and disposeView.
     */
    public final Map<Integer, PlatformView> views = new HashMap<>();
    /**
     * Every printed line in order, replies and plugin messages alike, so tests can inspect them
     * afterwards.
     */
    public final List<String> received = new ArrayList<>();
    /**
     * Last start id handed to the service; the first onStartCommand gets 1.
     */
    private int startId;

    public Host(PrintStream out) {
        this.out = out;
        Context app = RuntimeEnvironment.getApplication();
        // The device's sticky battery state, as Android always keeps one.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(android.os.BatteryManager.EXTRA_LEVEL, 80).putExtra(android.os.BatteryManager.EXTRA_SCALE, 100));
        // The system creates the service when the plugin binds to it.
        service = Robolectric.buildService(BRunningRecordService.class).create();
        // Registered before the activity is set up, so a bindService made during startup is
        // answered with this service's own binder.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(app, BRunningRecordService.class), service.get().onBind(new Intent()));
        // setup takes the activity through create, start and resume, which is when the plugins
        // attach.
        activityController = Robolectric.buildActivity(MainActivity.class).setup();
        activity = activityController.get();
        dart = activity.getFlutterEngine().getDartExecutor();
        // From here on, messages the plugins send to Dart come to this object; settle then flushes
        // whatever startup queued.
        dart.setDartSide(this);
        settle();
    }

    // ---- Dart side: what the plugins send ----

    @Override
    public void onMethodCall(String channel, String method, Object arguments, MethodChannel.Result reply) {
        print("> " + channel + " " + method + " " + toJson(arguments));
        // Every call a plugin makes to Dart succeeds with null, so a plugin waiting on a reply
        // always gets one.
        reply.success(null);
    }

    @Override
    public void onEvent(String channel, Object event) {
        print("> event " + channel + " " + toJson(event));
    }

    @Override
    public void onEventError(String channel, String code, String message, Object details) {
        print("> event-error " + channel + " " + code + " " + message + " " + toJson(details));
    }

    @Override
    public void onEndOfStream(String channel) {
        print("> end-of-stream " + channel);
    }

    // ---- Dart side: what Dart sends ----

    /** Calls a method on a channel and returns the printed reply. */
    public String call(String channel, String method, Object arguments) {
        // A one-element array lets the reply callback store its line; it stays null if nothing
        // answers before settle returns.
        String[] reply = new String[1];
        dart.invokeFromDart(channel, method, arguments, printer(reply));
        // Replies may be posted to the main looper, so the result is read only after settle.
        settle();
        return reply[0];
    }

    public String listen(String channel, Object arguments) {
        String[] reply = new String[1];
        dart.listenFromDart(channel, arguments, printer(reply));
        settle();
        return reply[0];
    }

    public String cancel(String channel) {
        String[] reply = new String[1];
        dart.cancelFromDart(channel, null, printer(reply));
        settle();
        return reply[0];
    }

    /** Sends a message on a basic channel (the Pigeon-style screen channels). */
    public String send(String channel, Object message) {
        String[] reply = new String[1];
        // The raw reply is formatted directly, with no success or error prefix.
        dart.sendFromDart(channel, message, r -> print(reply[0] = "< " + toJson(r)));
        settle();
        return reply[0];
    }

    /** Creates a platform view as Dart's AndroidView does. */
    public PlatformView createView(String type, int id, Object arguments) {
        // The view type must already be registered by a plugin, since its factory builds the view.
        PlatformView view = activity.getFlutterEngine().getPlatformViewsController().getRegistry()
                .getFactory(type).create(activity, id, arguments);
        // Stored before settle so that settle also waits on a map view's background pool while it
        // is being created.
        views.put(id, view);
        settle();
        print("< view " + id + " created");
        return view;
    }

    public void disposeView(int id) {
        // Removed before dispose, so the following settle no longer waits on this view's pool; an
        // unknown id throws NullPointerException.
        views.remove(id).dispose();
        settle();
    }

    public BMapController map(int id) {
        // Null when no view has this id; a view of another kind fails the cast.
        return (BMapController) views.get(id);
    }

    // ---- the renderer: taps and moves on a map view ----

    public void tapMap(int id, double latitude, double longitude) {
        MapView mapView = map(id).mapView;
        // The map position takes longitude first, and the click carries projection coordinates, so
        // the WGS84 point goes through the base projection.
        mapView.getMapEventListener().onMapClicked(new MapClickInfo(ClickType.CLICK_TYPE_SINGLE,
                mapView.getOptions().getBaseProjection().fromWgs84(new MapPos(longitude, latitude))));
        settle();
    }

    /** A tap on the element with this id, in the first vector layer that holds it. */
    public void tapElement(int id, long elementId) {
        Layers layers = map(id).mapView.getLayers();
        // Layers are searched in order and the first element with a matching id is tapped; layers
        // that are not vector layers are skipped.
        for (int i = 0; i < layers.count(); i++) {
            if (!(layers.get(i) instanceof VectorLayer)) continue;
            VectorLayer layer = (VectorLayer) layers.get(i);
            VectorElementVector elements = layer.getDataSource().getAll();
            for (int j = 0; j < elements.size(); j++) {
                if (elements.get(j).getId() == elementId) {
                    tap(layer, elements.get(j));
                    return;
                }
            }
        }
        // Reached only when no vector layer holds the id.
        throw new IllegalArgumentException("no element " + elementId);
    }

    /** The renderer groups every element of a clustered layer into one cluster, which the user taps. */
    public VectorElement tapCluster(int id, int layerIndex) {
        // The layer manager's entry at this index supplies its clustered layer, which must hold at
        // least one element because the cluster is placed at element 0's centre.
        ClusteredVectorLayer layer = map(id).layerManager.getLayer(layerIndex).clusterLayer;
        VectorElementVector elements = layer.getDataSource().getAll();
        VectorElement cluster = layer.getClusterElementBuilder().buildClusterElement(
                elements.get(0).getGeometry().getCenterPos(), elements);
        // Shows the element count, the cluster's class and its first metadata key with that key's
        // string value, so a script can see what the builder produced.
        print("< cluster of " + elements.size() + ": " + cluster.getClass().getSimpleName() + " "
                + cluster.getMetaData().get_key(0) + "=" + cluster.getMetaDataElement(cluster.getMetaData().get_key(0)).getString());
        tap(layer, cluster);
        return cluster;
    }

    private void tap(VectorLayer layer, VectorElement element) {
        // The click is reported at the element's geometric centre, straight to the layer's element
        // listener.
        layer.getVectorElementEventListener().onVectorElementClicked(new VectorElementClickInfo(
                ClickType.CLICK_TYPE_SINGLE, element, element.getGeometry().getCenterPos(), layer));
        settle();
    }

    /** The user turns the map; the map reports the move. */
    public void rotate(int id, float degrees) {
        map(id).mapView.setMapRotation(degrees, 0);
        settle();
    }

    public void moved(int id) {
        // Fires the map listener's move callback directly, as the renderer would after the view
        // changes.
        map(id).mapView.getMapEventListener().onMapMoved();
        settle();
    }

    public void clickCompass(int id) {
        // performClick runs the button's click listener at once; settle then runs what it posted.
        map(id).uiController.compassButton.button.performClick();
        settle();
    }

    public void clickLocation(int id) {
        map(id).uiController.locationButton.button.performClick();
        settle();
    }

    private MethodChannel.Result printer(String[] reply) {
        // Each outcome both prints its line and stores it in reply[0]; if a result is answered
        // twice, the later line is the one returned.
        return new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                print(reply[0] = "< success " + toJson(result));
            }

            @Override
            public void error(String code, String message, Object details) {
                print(reply[0] = "< error " + code + " " + message + " " + toJson(details));
            }

            @Override
            public void notImplemented() {
                print(reply[0] = "< notImplemented");
            }
        };
    }

    // ---- the device ----

    public void grant(String... permissions) {
        // Changes only what permission checks report; no dialog is shown and no callback runs.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    public void deny(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(permissions);
    }

    /** The user answers the last permission dialog: every permission granted or every one denied. */
    public void answerPermissions(boolean granted) {
        // Needs a permission request to have been made; the answer covers every permission in that
        // request, e.g. two permissions granted give results {0, 0}.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        // Granted or denied before the callback runs, so a plugin that checks permissions again
        // inside it sees the new state.
        if (granted) grant(request.requestedPermissions);
        else deny(request.requestedPermissions);
        // Delivered as Android does, through the activity's result dispatch, which also ends the request.
        Intent data = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, android.app.Activity.RESULT_OK, data);
        settle();
    }

    public void setLocationEnabled(boolean enabled) {
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // Both the global switch and the GPS provider change, since code may check either one.
        shadowOf(manager).setLocationEnabled(enabled);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, enabled);
    }

    /** A location fix from the given provider. */
    public void fix(String provider, double latitude, double longitude, float speed, float bearing) {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setSpeed(speed);
        location.setBearing(bearing);
        // Accuracy is fixed at 5 metres, and the two timestamps mark the fix as taken now on the
        // wall clock and on the simulated elapsed clock.
        location.setAccuracy(5f);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // Delivers the fix to the listeners registered with the location manager.
        shadowOf(manager).simulateLocation(location);
        settle();
    }

    public void addSensor(int type) {
        // Must come before sensor for the same type, since getDefaultSensor there looks up the
        // sensor added here.
        shadowOf((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE)).addSensor(ShadowSensor.newInstance(type));
    }

    public void sensor(int type, float... values) {
        SensorManager manager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = manager.getDefaultSensor(type);
        // The timestamp comes from the simulated elapsed clock, which waitFor advances.
        shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor)
                .setValues(values).setTimestamp(SystemClock.elapsedRealtimeNanos()).build(), sensor);
        settle();
    }

    /** Lets time pass on the device's clock. */
    public void waitFor(Duration duration) {
        // Runs every main-looper task that falls due within the duration, moving the simulated
        // clock forward.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
        settle();
    }

    /**
     * Runs what is pending: the main looper, the services that were started (the system calls
     * onStartCommand) and the map views' background work.
     */
    public void settle() {
        // Two consecutive idle rounds end the loop; after 200 rounds, about one second of 5 ms
        // pauses, it returns without error even if work remains.
        boolean idleBefore = false;
        for (int round = 0; round < 200; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            // A started service is delivered as the system would, with a start id one higher than
            // the last, and the round repeats without being counted as idle.
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (started != null) {
                service.withIntent(started).startCommand(0, ++startId);
                continue;
            }
            boolean busy = false;
            for (PlatformView view : views.values()) {
                // Only map views that created a pool are watched; a pool counts as busy while a
                // task runs or waits in its queue.
                if (view instanceof BMapController && ((BMapController) view).executor != null) {
                    ThreadPoolExecutor executor = ((BMapController) view).executor.executor;
                    busy |= executor.getActiveCount() > 0 || !executor.getQueue().isEmpty();
                }
            }
            // A pool thread holds its next task a moment before it counts as active, so idle must be seen twice.
            boolean idle = !busy && shadowOf(Looper.getMainLooper()).isIdle();
            // For example, work that ends during round 3 is seen idle in rounds 3 and 4, and
            // settle returns in round 4.
            if (idle && idleBefore) return;
            idleBefore = idle;
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // An interrupt ends settling at once.
                return;
            }
        }
    }

    private void print(String line) {
        received.add(line);
        out.println(line);
    }

    // ---- values: JSON in, JSON out ----

    /** JSON to the values Dart's standard codec gives: Integer or Long, Double, List, Map; "base64:…" gives bytes. */
    public static Object parse(String json) throws Exception {
        // Empty or blank text means no argument, which Dart sends as null.
        if (json == null || json.trim().isEmpty()) return null;
        return fromJson(new JSONTokener(json).nextValue());
    }

    private static Object fromJson(Object value) throws Exception {
        // JSONObject.NULL, the parser's JSON null, becomes plain null.
        if (value == JSONObject.NULL) return null;
        if (value instanceof JSONObject) {
            Map<String, Object> map = new HashMap<>();
            JSONObject object = (JSONObject) value;
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // Objects and arrays are converted recursively, so nested values follow the same
                // rules; key order is not kept, because a HashMap holds them.
                map.put(key, fromJson(object.get(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            JSONArray array = (JSONArray) value;
            for (int i = 0; i < array.length(); i++) list.add(fromJson(array.get(i)));
            return list;
        }
        if (value instanceof String && ((String) value).startsWith("base64:")) {
            // The seven characters of the prefix are cut and the rest is read as standard Base64;
            // text that is not Base64 throws IllegalArgumentException.
            return Base64.getDecoder().decode(((String) value).substring(7));
        }
        return value;
    }

    public static String toJson(Object value) {
        if (value == null) return "null";
        if (value instanceof String) return JSONObject.quote((String) value);
        // Byte arrays print only their length, e.g. a 16-byte array prints "<16 bytes>".
        if (value instanceof byte[]) return "\"<" + ((byte[]) value).length + " bytes>\"";
        if (value instanceof Map) {
            StringBuilder text = new StringBuilder("{");
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                // A separator is added only once something follows the opening brace, so the first
                // entry gets none.
                if (text.length() > 1) text.append(", ");
                // Keys are written as strings whatever their type, in the map's own iteration
                // order.
                text.append(JSONObject.quote(String.valueOf(entry.getKey()))).append(": ").append(toJson(entry.getValue()));
            }
            return text.append("}").toString();
        }
        if (value instanceof List) {
            StringBuilder text = new StringBuilder("[");
            for (Object item : (List<?>) value) {
                if (text.length() > 1) text.append(", ");
                text.append(toJson(item));
            }
            return text.append("]").toString();
        }
        // Numbers and booleans print through String.valueOf, so a Double 2 prints as 2.0.
        return String.valueOf(value);
    }
}
