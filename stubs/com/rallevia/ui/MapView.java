// Stand-in for the map SDK's MapView: an Android View that keeps the map state (layers, camera, options); it draws nothing.
package com.rallevia.ui;

import android.content.Context;
import android.view.View;

import com.rallevia.core.MapBounds;
import com.rallevia.core.MapPos;
import com.rallevia.core.MapRange;
import com.rallevia.core.MapVec;
import com.rallevia.core.ScreenBounds;
import com.rallevia.projections.EPSG3857;
import com.rallevia.renderers.MapRenderer;
import com.rallevia.utils.Log;

// Camera moves are applied at once (durations are not animated), and each one is reported to the
// MapEventListener through onMapMoved(), on the calling thread.
public class MapView extends View {
    private static Context capturedContext;

    private final Options options;
    private final Layers layers = new Layers();
    private final MapRenderer mapRenderer = new MapRenderer(this);
    private MapEventListener mapEventListener;
    private MapPos focusPos = new MapPos(0, 0);
    private float zoom;
    private float rotation;
    private float tilt = 90;
    private boolean paused;

    public MapView(Context context) {
        super(context);
        captureContext(context);
        options = new Options(context);
    }

    // No key is valid for the stand-in: this always returns false. It also captures the
    // application context for BitmapUtils.loadBitmapFromAssets.
    public static boolean registerLicense(String licenseKey, Context context) {
        captureContext(context);
        Log.error("License not accepted");
        return false;
    }

    private static synchronized void captureContext(Context context) {
        capturedContext = context.getApplicationContext();
    }

    // The application context of the latest registerLicense or MapView call.
    public static synchronized Context getCapturedContext() {
        return capturedContext;
    }

    public Options getOptions() {
        return options;
    }

    public Layers getLayers() {
        return layers;
    }

    public MapRenderer getMapRenderer() {
        return mapRenderer;
    }

    public MapEventListener getMapEventListener() {
        return mapEventListener;
    }

    public void setMapEventListener(MapEventListener listener) {
        this.mapEventListener = listener;
    }

    public boolean isPaused() {
        return paused;
    }

    public void onResume() {
        paused = false;
    }

    public void onPause() {
        paused = true;
    }

    // Drops the layers and the event listener.
    public void delete() {
        layers.clear();
        mapEventListener = null;
    }

    public MapPos getFocusPos() {
        return focusPos;
    }

    public void setFocusPos(MapPos pos, float durationSeconds) {
        focusPos = pos;
        moved();
    }

    public void pan(MapVec delta, float durationSeconds) {
        focusPos = new MapPos(focusPos.getX() + delta.getX(), focusPos.getY() + delta.getY(), focusPos.getZ() + delta.getZ());
        moved();
    }

    public float getZoom() {
        return zoom;
    }

    public void setZoom(float zoom, float durationSeconds) {
        this.zoom = clampZoom(zoom);
        moved();
    }

    // Zooms around target: target stays at the same place on screen.
    public void setZoom(float zoom, MapPos target, float durationSeconds) {
        float newZoom = clampZoom(zoom);
        double scale = Math.pow(2, this.zoom - newZoom);
        focusPos = new MapPos(target.getX() + (focusPos.getX() - target.getX()) * scale,
                target.getY() + (focusPos.getY() - target.getY()) * scale, focusPos.getZ());
        this.zoom = newZoom;
        moved();
    }

    public void zoom(float deltaZoom, float durationSeconds) {
        setZoom(zoom + deltaZoom, durationSeconds);
    }

    public void zoom(float deltaZoom, MapPos target, float durationSeconds) {
        setZoom(zoom + deltaZoom, target, durationSeconds);
    }

    // Degrees, kept in (-180, 180].
    public float getMapRotation() {
        return rotation;
    }

    public void setMapRotation(float rotation, float durationSeconds) {
        float r = rotation % 360;
        if (r > 180) {
            r -= 360;
        } else if (r <= -180) {
            r += 360;
        }
        this.rotation = r;
        moved();
    }

    // Degrees; 90 looks straight down.
    public float getTilt() {
        return tilt;
    }

    public void setTilt(float tilt, float durationSeconds) {
        this.tilt = tilt;
        moved();
    }

    // Centres the camera on mapBounds. With fitZoom the zoom becomes the largest at which the bounds
    // fit inside screenBounds (rounded down to a whole level with integerZoom); with resetTilt the
    // tilt goes back to 90. Rotation is not taken into account. Scale model: the world, 2*PI*R wide
    // in EPSG:3857, spans 256 * DPI / 160 pixels at zoom 0 and doubles with each zoom level.
    public void moveToFitBounds(MapBounds mapBounds, ScreenBounds screenBounds, boolean integerZoom, boolean resetTilt, boolean fitZoom, float durationSeconds) {
        MapPos min = mapBounds.getMin();
        MapPos max = mapBounds.getMax();
        focusPos = new MapPos((min.getX() + max.getX()) / 2, (min.getY() + max.getY()) / 2, focusPos.getZ());
        if (fitZoom) {
            double zoomX = fitZoom(max.getX() - min.getX(), screenBounds.getMax().getX() - screenBounds.getMin().getX());
            double zoomY = fitZoom(max.getY() - min.getY(), screenBounds.getMax().getY() - screenBounds.getMin().getY());
            double fitted = Math.min(zoomX, zoomY);
            zoom = clampZoom((float) (integerZoom ? Math.floor(fitted) : fitted));
        }
        if (resetTilt) {
            tilt = 90;
        }
        moved();
    }

    // The zoom at which mapExtent metres span screenExtent pixels; +Infinity for an empty extent.
    private double fitZoom(double mapExtent, double screenExtent) {
        if (mapExtent == 0) {
            return Double.POSITIVE_INFINITY;
        }
        double worldWidth = 2 * Math.PI * EPSG3857.EARTH_RADIUS;
        double worldPixelsAtZoom0 = 256 * options.getDPI() / 160;
        return Math.log(Math.abs(screenExtent) * worldWidth / (Math.abs(mapExtent) * worldPixelsAtZoom0)) / Math.log(2);
    }

    private float clampZoom(float zoom) {
        MapRange range = options.getZoomRange();
        return Math.max(range.getMin(), Math.min(range.getMax(), zoom));
    }

    private void moved() {
        MapEventListener listener = mapEventListener;
        if (listener != null) {
            listener.onMapMoved();
        }
    }
}
