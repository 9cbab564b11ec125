package app.listener;

import android.os.Handler;
import android.os.Looper;

import com.rallevia.core.MapPos;
import com.rallevia.ui.ClickType;
import com.rallevia.ui.MapClickInfo;
import com.rallevia.ui.MapEventListener;
import com.rallevia.ui.MapView;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

import app.map.overlay.LatLng;
import app.rotation.CompassButton;
import app.util.AppUtils;
import app.util.GeoUtils;

/**
 * A listener receiving map events (map click, map move).
 * Events are further passed through the method channel {@link MethodChannel}.
 *
 * @see MapEventListener
 */
public class MapEventHandler extends MapEventListener {
    public MapView mapView;
    public final Handler handler;
    public MethodChannel methodChannel;
    public LatLng lastLocation;
    public float lastRotation;
    public CompassButton rotationHandler;

    /**
     * Creates a new instance of MapEventHandler.
     *
     * @param mapView         Map view.
     * @param methodChannel   Method channel of the Plugin.
     * @param rotationHandler Receives the map rotation when it changes.
     */
    public MapEventHandler(MapView mapView, MethodChannel methodChannel, CompassButton rotationHandler) {
        this.mapView = mapView;
        this.methodChannel = methodChannel;
        // Channel calls are posted to the main looper, whichever thread delivered the map event.
        handler = new Handler(Looper.getMainLooper());
        // Since -0.0f == 0.0f in float comparison, a first rotation of 0 is not reported.
        this.lastRotation = -0.0f;
        this.rotationHandler = rotationHandler;
    }

    // Avoid large number of triggered events - only report once the focus is more than 1000 away from the last reported one
    public final void reportPositionChange() {
        MapPos mapPos = mapView.getOptions().getBaseProjection().toWgs84(mapView.getFocusPos());
        // WGS84 MapPos holds longitude in x and latitude in y; LatLng takes latitude first. Both
        // are narrowed to float.
        LatLng ll = new LatLng((float) mapPos.getY(), (float) mapPos.getX());
        if (this.lastLocation != null) {
            float distanceTo = GeoUtils.distanceBetween(ll, lastLocation);
            if (distanceTo > 1000) {
                this.lastLocation = ll;
            } else {
                return;
            }
        } else {
            this.lastLocation = ll;
        }
        Map<String, Object> coords = new HashMap<>();
        coords.put("latitude", lastLocation.latitude);
        coords.put("longitude", lastLocation.longitude);
        handler.post(() -> methodChannel.invokeMethod("map#onMapMoved", coords, null));
    }

    /**
     * Deletes this listener.
     * <p>
     * Call this method when the listener is no longer used. No events will be issued after a call to this method.
     * </p>
     */
    @Override
    public synchronized void delete() {
        super.delete();
    }

    /**
     * The callback receiving click event on the map.
     * <p>
     * This callback will be called from the UI thread.
     * </p>
     *
     * @param mapClickInfo Information about the map click.
     */
    @Override
    public void onMapClicked(final MapClickInfo mapClickInfo) {
        super.onMapClicked(mapClickInfo);
        if (mapClickInfo.getClickType() == ClickType.CLICK_TYPE_DOUBLE) {
            // A double click zooms in one level around the click point, and a dual click zooms out
            // one level around the current focus, both over 0.25 s. Every click type is then
            // reported.
            mapView.zoom(1, mapClickInfo.getClickPos(), 0.25f);
        } else if (mapClickInfo.getClickType() == ClickType.CLICK_TYPE_DUAL) {
            mapView.zoom(-1, 0.25f);
        }
        MapPos mapPos = mapView.getOptions().getBaseProjection().toWgs84(mapClickInfo.getClickPos());
        Map<String, Object> arguments = new HashMap<>();
        // The click type is sent as its integer swig value.
        arguments.put("clickType", mapClickInfo.getClickType().swigValue());
        arguments.put("latitude", mapPos.getY());
        arguments.put("longitude", mapPos.getX());
        handler.post(() -> methodChannel.invokeMethod("map#onPressed", arguments, null));
    }

    /**
     * The callback receiving map movement event
     * <p>
     * This callback will be called from the UI thread.
     * </p>
     */
    @Override
    public void onMapMoved() {
        super.onMapMoved();
        reportPositionChange();
        updateRotation();
    }

    public final void updateRotation() {
        if (!mapView.getOptions().isRotatable())
            return;
        // The rotation is rounded to 3 decimals, so 12.34567 becomes 12.346 and smaller jitter
        // does not trigger the compass again. Maps that cannot rotate are skipped.
        float rotationFloat = (float) AppUtils.round(mapView.getMapRotation(), 3);
        if (lastRotation != rotationFloat) {
            this.lastRotation = rotationFloat;
            rotationHandler.rotateTo(rotationFloat);
        }
    }
}
