/*
 * Connects one Flutter platform view to a native vector map: the constructor opens a method
 * channel named after the view id, builds the map view, location layer, on-screen controls and
 * layer registry, applies the initial options and camera, and only then starts listening for
 * calls. onMethodCall dispatches each call by method name. Small edits run at once on the calling
 * thread, while bulk add and replace requests are handed to a thread pool. mapOptions and
 * cameraPosition hold the current settings; calls change them and the apply methods push them into
 * the map view. Host lifecycle events pause, resume or delete the view, and dispose tears
 * everything down once, guarded by the disposed flag.
 */
package vn.garridex.bplugin.bmap;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.DefaultLifecycleObserver;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.rallevia.core.MapBounds;
import com.rallevia.core.MapPos;
import com.rallevia.core.MapRange;
import com.rallevia.core.MapVec;
import com.rallevia.core.ScreenBounds;
import com.rallevia.core.ScreenPos;
import com.rallevia.datasources.CartoOnlineTileDataSource;
import com.rallevia.datasources.PersistentCacheTileDataSource;
import com.rallevia.datasources.TileDataSource;
import com.rallevia.layers.CartoBaseMapStyle;
import com.rallevia.layers.CartoVectorTileLayer;
import com.rallevia.projections.Projection;
import com.rallevia.ui.MapView;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import app.layers.LayerRegistry;
import app.layers.LocationLayer;
import app.layers.RouteOverlay;
import app.layers.data.ClusterLayerData;
import app.layers.data.LayerData;
import app.layers.data.LayerType;
import app.layers.data.RasterLayerData;
import app.layers.data.VectorLayerData;
import app.listener.MapEventHandler;
import app.listener.MapRenderCallback;
import app.map.overlay.BalloonPopupOptions;
import app.map.overlay.CameraPosition;
import app.map.overlay.LineOptions;
import app.map.overlay.MarkerOptions;
import app.map.overlay.MapOptions;
import app.map.overlay.PointMarker;
import app.map.overlay.TextMarker;
import app.rotation.MapControls;
import app.util.AppUtils;
import app.util.AssetCopier;
import app.util.TaskExecutor;
import app.marker.MarkerLayer;
import app.point.PointLayer;
import app.lines.LineLayer;
import app.label.LabelManager;
import app.balloon.BalloonPopupManager;

/**
 * Acts as the embedded view (through the control layer's view), the channel's call handler, and a
 * lifecycle listener through either an androidx Lifecycle observer or Application activity
 * callbacks, depending on whether a Lifecycle was supplied.
 */
public class BMapController implements PlatformView, MethodChannel.MethodCallHandler, Application.ActivityLifecycleCallbacks, DefaultLifecycleObserver {

    /**
     * Shared activity state code, read only by applyActivityState. It accepts values 1 to 6, and
     * any other value makes that method throw.
     */
    public final AtomicInteger activityState;
    /**
     * Identifies this view instance; the constructor appends it to the channel name, so id 3 gives
     * "plugins.flutter.io/bmap_3".
     */
    public final int viewId;
    public final Context context;
    public final FlutterPlugin.FlutterPluginBinding pluginBinding;
    public final MethodChannel methodChannel;
    public final ActivityPluginBinding activityBinding;
    /**
     * When present, applyActivityState registers this object as its observer; when null, it
     * registers activity lifecycle callbacks on the Application instead.
     */
    @Nullable
    public final Lifecycle lifecycle;
    /**
     * Processor count captured once at construction and used only by initExecutor to size the
     * pool.
     */
    public final int cpuCount;
    /**
     * Resolves a layerIndex sent from Dart to the layer object whose marker, point, line, label or
     * popup managers the handlers use. Results of getLayer are used without a null check.
     */
    public final LayerRegistry layerManager;

    /**
     * Current option set. updateOptions writes to it, and the apply methods and updateBaseMapLayer
     * read it back to configure the map view.
     */
    @Nullable
    public MapOptions mapOptions;
    /**
     * Last requested camera (target latitude/longitude, zoom, bearing, tilt). Camera updates write
     * to it before applyCamera or a direct map view call uses the values.
     */
    @Nullable
    public CameraPosition cameraPosition;
    /**
     * Pool that runs the bulk add and replace tasks, so large lists are converted and inserted off
     * the channel thread.
     */
    public TaskExecutor executor;

    /**
     * Becomes null after disposeMapView. Of the code here, only setMapPadding, disposeMapView and
     * map#waitForMap check it before use.
     */
    @Nullable
    public MapView mapView;

    /**
     * Base projection of the map view. fromWgs84 turns (longitude, latitude) pairs into the map
     * coordinates that focus, zoom and bounds calls expect.
     */
    public Projection projection;

    public MapControls uiController;
    @Nullable
    public RouteOverlay borderLayer;

    @Nullable
    public LocationLayer locationOverlay;

    /**
     * Replaced together with onlineTileSource each time updateBaseMapLayer runs. Both are deleted
     * there and in dispose.
     */
    public CartoVectorTileLayer vectorTileLayer;
    public TileDataSource onlineTileSource;

    /**
     * Display density used to convert padding from logical units to pixels; with density 2.0, a
     * padding of 16 becomes 32 pixels.
     */
    public float density;

    /**
     * Tile server name read from the options once in the constructor. Every online source created
     * by updateBaseMapLayer uses it.
     */
    public final String tileSourceName;

    /**
     * Set once by dispose. After that, channel calls go unanswered, lifecycle callbacks return
     * early and further dispose calls do nothing.
     */
    public boolean disposed = false;

    /**
     * The order of steps matters: the license is registered before the MapView is created, the
     * projection comes from that view, the channel exists before the controls and registry that
     * take it, and the executor exists before initMap. The call handler is set last, so no call
     * can reach a half-built controller.
     */
    public BMapController(
            int id,
            Context context,
            AtomicInteger activityState,
            FlutterPlugin.FlutterPluginBinding pluginBinding,
            ActivityPluginBinding activityBinding,
            @Nullable Lifecycle lifecycle,
            String key,
            MapOptions mapOptions,
            CameraPosition cameraPosition,
            Map<String, Double> myLocation,
            Map<String, Double> chevronLocation
    ) {
        this.viewId = id;

        this.context = context;
        this.activityState = activityState;
        this.pluginBinding = pluginBinding;
        this.activityBinding = activityBinding;
        this.lifecycle = lifecycle;
        this.mapOptions = mapOptions;
        this.cameraPosition = cameraPosition;

        // Density must be set before initMap, because applyPadding scales by it.
        this.density = this.context.getResources().getDisplayMetrics().density;

        this.cpuCount = Runtime.getRuntime().availableProcessors();

        final String channelName = "plugins.flutter.io/bmap_" + this.viewId;

        // The channel uses the plugin binding's messenger, so each view id has its own channel.
        methodChannel = new MethodChannel(getMessenger(), channelName);

        // Registration happens before the MapView is constructed.
        MapView.registerLicense(key, this.context);

        mapView = new MapView(this.context);
        // The projection is read from the new view's options and is used by the location layer,
        // border layer and every coordinate conversion below.
        projection = mapView.getOptions().getBaseProjection();
        tileSourceName = mapOptions.getMapTileServer();

        // Adds the location layer to the view's layer list before initMap adds the base map layer.
        createLocationLayer(myLocation, chevronLocation);

        // The controls need the channel, view and options. initMap later reads the compass button
        // from them.
        uiController = new MapControls(methodChannel, this.context, mapView, mapOptions);

        layerManager = new LayerRegistry(this.context, mapView, methodChannel);

        // The pool must exist before any channel call can queue work, and before initMap.
        initExecutor();
        initMap();

        // Calls are accepted only once the map has been fully initialised.
        methodChannel.setMethodCallHandler(this);
    }

    /**
     * Builds a location layer from the two coordinate maps and adds its layer to the view. A
     * second call replaces the field without removing the earlier layer from the view.
     */
    public final void createLocationLayer(Map<String, Double> myLocation, Map<String, Double> chevronLocation) {
        locationOverlay = new LocationLayer(projection, myLocation, chevronLocation);
        mapView.getLayers().add(locationOverlay.getLayer());
    }

    /**
     * Applies a partial options map from Dart. Each recognised key is stored in mapOptions and
     * then pushed to the view right away, and unknown keys are ignored. Values are cast to the
     * expected type, so a mismatched type throws ClassCastException. For {"compassEnabled": true,
     * "mapType": 1}, the compass flag marks a layout refresh and the base map is rebuilt with the
     * dark style; the refresh then runs once after the loop.
     */
    public final void updateOptions(final Map<String, Object> optionsMap) {
        // A null or empty map changes nothing and triggers no layout refresh.
        if (optionsMap == null || optionsMap.size() == 0) return;

        // Compass, target and button position only change the control layout, so they are batched
        // into a single updateLayouts call.
        boolean isUiUpdate = false;

        for (Map.Entry<String, Object> entry : optionsMap.entrySet()) {
            final String key = entry.getKey();
            final Object value = entry.getValue();

            switch (key) {
                case "mapEnabled":
                    mapOptions.setMapEnabled((boolean) value);
                    // The view reads the value back from mapOptions, keeping the two in step.
                    mapView.setEnabled(mapOptions.isMapEnabled());
                    break;
                case "compassEnabled":
                    mapOptions.setCompassEnabled((boolean) value);
                    isUiUpdate = true;
                    break;
                case "targetEnabled":
                    mapOptions.setTargetEnabled((boolean) value);
                    isUiUpdate = true;
                    break;
                case "addsOnMapButtonPosition":
                    mapOptions.setAddsOnMapButtonPosition((int) value);
                    isUiUpdate = true;
                    break;
                case "rotateGesturesEnabled":
                    mapOptions.setRotateGesturesEnabled((boolean) value);
                    applyRotatable();
                    break;
                case "minMaxCameraZoom":
                    // The map is expected to hold minZoom and maxZoom, which applyZoomRange
                    // parses.
                    mapOptions.setMinMaxCameraZoom((Map<String, ?>) value);
                    applyZoomRange();
                    break;
                case "mapType":
                    mapOptions.setMapType((int) value);
                    // Changing the style rebuilds the whole tile source and layer.
                    updateBaseMapLayer();
                    break;
                case "mapLanguage":
                    mapOptions.setMapLanguage((String) value);
                    // The tile layer may not exist yet. When it does, the same language serves as
                    // primary and fallback.
                    if (vectorTileLayer != null) {
                        vectorTileLayer.setLanguage(mapOptions.getMapLanguage());
                        vectorTileLayer.setFallbackLanguage(mapOptions.getMapLanguage());
                    }
                    break;
                case "padding":
                    // The list needs four numbers (left, top, right, bottom), which applyPadding
                    // reads by index.
                    mapOptions.setPadding((List<Double>) value);
                    applyPadding();
                    break;
                case "watermarkPosition":
                    mapOptions.setWatermarkPosition((int) value);
                    applyWatermarkAlignment();
                    break;
                case "offlineMap":
                    mapOptions.setOfflineMap((boolean) value);
                    // Switching between online and offline also rebuilds the tile source, because
                    // the cache wrapper is chosen in updateBaseMapLayer.
                    updateBaseMapLayer();
                    break;
                case "border":
                    mapOptions.setBorder((String) value);
                    // Creates the border layer on first use, or clears the previous route, so the
                    // new border replaces the old one instead of adding to it.
                    ensureBorderLayer();
                    borderLayer.drawRoute(mapOptions.getBorder());
                    break;
            }
        }

        // Runs after the loop, so several layout-related keys cause one refresh.
        if (isUiUpdate) uiController.updateLayouts();
    }

    @Override
    public View getView() {
        return uiController.getView();
    }

    /**
     * Queues a task that builds LineOptions from "lineListInfo" and adds them to the line layer of
     * "layerIndex". The reply is already sent before the task runs. A null list ends the task, and
     * an empty one adds nothing. Afterwards the task empties the argument map and list it was
     * given.
     */
    public final void addLines(Object info) {
        executor.execute(() -> {
            Map<?, ?> metaInfo = (Map<?, ?>) info;
            // String.valueOf accepts an Integer or a numeric String: 2 or "2" both parse to 2. A
            // missing key gives "null" and a NumberFormatException inside the task.
            int layerIndex = Integer.parseInt(String.valueOf(metaInfo.get("layerIndex")));
            List<Map<?, ?>> lineListInfo = (List<Map<?, ?>>) metaInfo.get("lineListInfo");

            if (lineListInfo == null) return;

            List<LineOptions> lines = new ArrayList<>();
            for (int i = 0; i < lineListInfo.size(); i++) {
                lines.add(LineOptions.fromMap(lineListInfo.get(i)));
            }

            // Lines are added in one call, and only when the layer has a line layer.
            if (lines.size() != 0) {
                LineLayer lineLayer = layerManager.getLayer(layerIndex).getLineLayer();
                if (lineLayer != null) {
                    lineLayer.addElements(lines);
                }
            }

            // Clears the built list, the incoming argument map and its list after use, so the
            // caller's objects are left empty.
            lines.clear();
            metaInfo.clear();
            lineListInfo.clear();
        });
    }

    /**
     * Queues a task that converts "pointListInfo" to PointMarkers and adds them to the point layer
     * of "layerIndex". On a cluster layer with a positive cluster size, they go through the
     * clustered add instead. The skipOldPoints flag is passed through unchanged.
     */
    public final void addPoints(Object info) {
        executor.execute(() -> {
            Map<?, ?> metaInfo = (Map<?, ?>) info;
            int layerIndex = Integer.parseInt(String.valueOf(metaInfo.get("layerIndex")));
            List<Map<?, ?>> pointListInfo = (List<Map<?, ?>>) metaInfo.get("pointListInfo");
            // Unboxed before the list null check, so a missing "skipOldPoints" throws a
            // NullPointerException even when there are no points.
            boolean skipOldPoints = (boolean) metaInfo.get("skipOldPoints");

            if (pointListInfo == null) return;

            PointLayer pointLayer = layerManager.getLayer(layerIndex).getPointLayer();
            // Without a point layer the task stops before any conversion.
            if (pointLayer == null) return;

            List<PointMarker> points = new ArrayList<>();
            for (int i = 0; i < pointListInfo.size(); i++) {
                points.add(PointMarker.fromMap(pointListInfo.get(i)));
            }

            int clusterSize = 0;

            // Only a cluster layer supplies a cluster size. For every other type it stays 0 and
            // the plain add is used.
            if (layerManager.getLayer(layerIndex).getLayerType() == LayerType.B_CLUSTER_LAYER) {
                ClusterLayerData clusterLayerData = (ClusterLayerData) layerManager.getLayer(layerIndex).getLayerData();
                clusterSize = clusterLayerData.getClusterSize();
            }

            if (points.size() > 0) {
                // For example, with cluster size 50 the points go through addClusteredElements.
                // With 0, or on a non-cluster layer, addElements is used.
                if (clusterSize > 0) {
                    pointLayer.addClusteredElements(points, clusterSize, skipOldPoints);
                } else {
                    pointLayer.addElements(points, skipOldPoints);
                }
            }

            points.clear();
            metaInfo.clear();
            pointListInfo.clear();
        });
    }

    /**
     * Queues a task that converts "textListInfo" to TextMarkers and adds them to the layer's label
     * manager. It has no skip flag and no clustering, and the argument map and list are emptied
     * afterwards.
     */
    public final void addTexts(Object info) {
        executor.execute(() -> {
            Map<?, ?> metaInfo = (Map<?, ?>) info;
            int layerIndex = Integer.parseInt(String.valueOf(metaInfo.get("layerIndex")));
            List<Map<?, ?>> textListInfo = (List<Map<?, ?>>) metaInfo.get("textListInfo");

            // A null list ends the task before anything is added.
            if (textListInfo == null) return;

            List<TextMarker> texts = new ArrayList<>();
            for (int i = 0; i < textListInfo.size(); i++) {
                texts.add(TextMarker.fromMap(textListInfo.get(i)));
            }

            // Only a non-empty list reaches the label manager, and only when the layer has one.
            if (texts.size() != 0) {
                LabelManager labelManager = layerManager.getLayer(layerIndex).getLabelManager();
                if (labelManager != null) {
                    labelManager.addLabels(texts);
                }
            }

            texts.clear();
            metaInfo.clear();
            textListInfo.clear();
        });
    }

    /**
     * Queues a task that clears every popup on the layer and then adds the visible ones from
     * "balloonPopupListInfo". The clearing happens first, so a null list still leaves the layer
     * empty.
     */
    public final void replaceBalloonPopups(Object info) {
        executor.execute(() -> {
            Map<?, ?> metaInfo = (Map<?, ?>) info;
            int layerIndex = Integer.parseInt(String.valueOf(metaInfo.get("layerIndex")));

            BalloonPopupManager balloonManager = layerManager.getLayer(layerIndex).getBalloonManager();
            if (balloonManager != null) {
                // The clear runs before the list is read, so this replaces rather than merges.
                balloonManager.clearAll();
            }

            List<Map<?, ?>> balloonPopupListInfo = (List<Map<?, ?>>) metaInfo.get("balloonPopupListInfo");
            if (balloonPopupListInfo == null) return;

            List<BalloonPopupOptions> popups = new ArrayList<>();
            for (int i = 0; i < balloonPopupListInfo.size(); i++) {
                BalloonPopupOptions popupOptions = BalloonPopupOptions.fromMap(balloonPopupListInfo.get(i));
                // Entries whose options are not visible are dropped and never added.
                if (popupOptions.isVisible()) {
                    popups.add(popupOptions);
                }
            }

            int clusterSize = 0;

            // As in the add methods, a positive cluster size on a cluster layer switches to
            // batched adds.
            if(layerManager.getLayer(layerIndex).getLayerType() == LayerType.B_CLUSTER_LAYER) {
                ClusterLayerData clusterLayerData = (ClusterLayerData) layerManager.getLayer(layerIndex).getLayerData();
                clusterSize = clusterLayerData.getClusterSize();
            }

            // The skip flag is always false here, since the layer has just been cleared.
            if (popups.size() != 0 && balloonManager != null) {
                if (clusterSize > 0) balloonManager.addPopupBatches(popups, clusterSize, false);
                else balloonManager.addPopups(popups, false);
            }

            popups.clear();
            metaInfo.clear();
            balloonPopupListInfo.clear();
        });
    }

    /**
     * Sizes the pool from the processor count. One core gives 1 core and 1 max thread, two cores
     * give 1 and 2, and more than two give 2 and 4. Idle threads are kept for 5000 ms; the final
     * argument 100 is passed to TaskExecutor unchanged.
     */
    public final void initExecutor() {
        int maxThreads = 1;

        if (cpuCount == 2) maxThreads = 2;

        int coreThreads = 1;

        if (cpuCount > 2) {
            coreThreads = 2;
            maxThreads = 4;
        }

        executor = new TaskExecutor(coreThreads, maxThreads, 5000L, TimeUnit.MILLISECONDS, 100);
    }

    /**
     * Deletes the native view once and sets the field to null, so a repeated call returns early.
     */
    public final void disposeMapView() {
        if (mapView == null) return;
        mapView.delete();
        mapView = null;
    }

    /**
     * Creates the border overlay and adds its layer the first time. On later calls it only clears
     * the existing route, so the caller's drawRoute replaces the border.
     */
    public final void ensureBorderLayer() {
        if (borderLayer == null) {
            borderLayer = new RouteOverlay(projection);
            mapView.getLayers().add(borderLayer.getLayer());
        } else {
            borderLayer.clearRoute();
        }
    }

    /**
     * Pushes every stored option into the new view, builds the base map layer, installs the event
     * listener, draws any configured border, and finally jumps the camera to cameraPosition with
     * zero duration.
     */
    public final void initMap() {
        applyRotatable();
        applyZoomRange();
        applyPadding();
        applyWatermarkAlignment();
        updateBaseMapLayer();

        // The listener gets the channel so it can report map events to Dart, and the compass
        // button so it can update that button.
        mapView.setMapEventListener(new MapEventHandler(mapView, methodChannel, uiController.getCompassButton()));

        // The border layer is created only when the options hold a non-empty border.
        if (!AppUtils.isEmpty(mapOptions.getBorder())) {
            ensureBorderLayer();
            borderLayer.drawRoute(mapOptions.getBorder());
        }

        // Zero duration places the camera instantly rather than animating from the view's default
        // position.
        applyCamera(0f);
    }

    public void applyActivityState() {
        // Bring the map view in line with the current activity state code.
        switch (activityState.get()) {
            // Codes 1, 2 and 6 leave the view untouched.
            case 1:
            case 2:
            case 6:
                break;
            case 3:
                mapView.onResume();
                break;
            // Codes 4 and 5 run resume and then pause, leaving the view paused after passing
            // through resume.
            case 4:
            case 5:
                mapView.onResume();
                mapView.onPause();
                break;
            // Any other code throws here, before any lifecycle listener is registered.
            default:
                throw new IllegalArgumentException(
                        "Cannot interpret " + activityState.get() + " as an activity state");
        }

        // Only one path is registered: the Lifecycle observer when a Lifecycle exists, or activity
        // callbacks otherwise. getApplication needs a current activity.
        if (this.lifecycle != null) {
            this.lifecycle.addObserver(this);
        } else this.getApplication().registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        // Events are ignored after disposal, and when the activity's hash code differs from the
        // one getActivityHashCode returns for the host activity.
        if (disposed || activity.hashCode() != getActivityHashCode()) return;

        mapView.onResume();
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        // The same disposal and host-activity checks as for resume apply before pausing.
        if (disposed || activity.hashCode() != getActivityHashCode()) return;
        mapView.onPause();
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // Deletes the native view when the host activity is destroyed. The disposed flag stays
        // false.
        if (disposed || activity.hashCode() != getActivityHashCode()) return;
        mapView.delete();
    }

    /**
     * Dispatches each channel call by method name. Most branches reply success(null) once their
     * work is done. The getters reply with a value, screen capture hands the reply to a render
     * callback, and unknown names get notImplemented. The bulk add and replace calls reply before
     * their queued task has run, so a reply does not mean the elements are on the map.
     */
    @Override
    public void onMethodCall(@NonNull MethodCall methodCall, @NonNull MethodChannel.Result result) {
        // After disposal the call gets no reply at all.
        if (disposed) return;

        switch (methodCall.method) {
            case "map#waitForMap":
                // Replies only while the view exists. If it is null, the call returns with no
                // reply.
                if (mapView != null) {
                    result.success(null);
                }
                return;
            case "map#getMapDPI":
                result.success(mapView.getOptions().getDPI());
                return;
            case "map#camera#animate":
                // The argument map is handled by applyCameraUpdate; its reply is sent after the
                // update is started.
                final Map<String, Object> cameraUpdateInfo = methodCall.arguments();
                applyCameraUpdate(cameraUpdateInfo);
                result.success(null);
                break;
            case "map#updateOptions":
                final Map<String, Object> options = methodCall.arguments();
                updateOptions(options);
                result.success(null);
                break;
            case "map#updateMyLocation":
                final Map<String, Object> myLocationInfo = methodCall.arguments();

                // A missing coordinate throws NullPointerException through requireNonNull. The
                // doubles are narrowed to float.
                final float myLatitude = Objects.requireNonNull((Double) myLocationInfo.get("latitude")).floatValue();
                final float myLongitude = Objects.requireNonNull((Double) myLocationInfo.get("longitude")).floatValue();

                // The position is always set, even when the marker is then hidden.
                locationOverlay.getUserMarker().setPos(myLatitude, myLongitude);

                // Both non-zero shows the marker and both zero hides it. With exactly one zero,
                // such as (0, 105.8), the position moves but the current visibility is kept.
                if (myLatitude != 0 && myLongitude != 0) {
                    if (!locationOverlay.getUserMarker().isVisible()) {
                        locationOverlay.getUserMarker().setVisible(true);
                    }
                } else if (myLatitude == 0 && myLongitude == 0) {
                    locationOverlay.getUserMarker().setVisible(false);
                }

                result.success(null);
                break;
            case "map#updateChevronLocation":
                final Map<String, Object> chevronLocationInfo = methodCall.arguments();

                final float chevronLatitude = Objects.requireNonNull((Double) chevronLocationInfo.get("latitude")).floatValue();
                final float chevronLongitude = Objects.requireNonNull((Double) chevronLocationInfo.get("longitude")).floatValue();

                locationOverlay.getChevronMarker().setPos(chevronLatitude, chevronLongitude);

                if (chevronLatitude != 0 && chevronLongitude != 0) {
                    if (!locationOverlay.getChevronMarker().isVisible()) {
                        locationOverlay.getChevronMarker().setVisible(true);
                    }

                    // Every non-zero chevron update also recentres the camera on the chevron.
                    resetCameraToChevron();
                } else if (chevronLatitude == 0 && chevronLongitude == 0) {
                    locationOverlay.getChevronMarker().setVisible(false);
                }

                result.success(null);
                break;
            case "map#moveMapXY":
                final Map<String, Object> moveMapXYInfo = methodCall.arguments();
                final float mapViewX = Objects.requireNonNull((Double) moveMapXYInfo.get("x")).floatValue();
                // Moves the map view's own on-screen position (Android View x and y), not the map
                // content.
                mapView.setX(mapViewX);

                final float mapViewY = Objects.requireNonNull((Double) moveMapXYInfo.get("y")).floatValue();
                mapView.setY(mapViewY);

                result.success(null);
                break;
            case "map#panMapXY":
                final Map<String, Object> panMapXYInfo = methodCall.arguments();
                // A cast to double unboxes a Double, so an Integer value here throws
                // ClassCastException, and a missing value throws NullPointerException.
                final double panX = (double) panMapXYInfo.get("x");
                final double panY = (double) panMapXYInfo.get("y");
                final float panDuration = Objects.requireNonNull((Double) panMapXYInfo.get("durationSeconds")).floatValue();

                // Pans the map content by the given vector over durationSeconds.
                mapView.pan(new MapVec(panX, panY), panDuration);
                result.success(null);
                break;
            case "map#panMapXYZ":
                final Map<String, Object> panMapXYZInfo = methodCall.arguments();
                final double xyzPanX = (double) panMapXYZInfo.get("x");
                final double xyzPanY = (double) panMapXYZInfo.get("y");
                final double xyzPanZ = (double) panMapXYZInfo.get("z");
                final float xyzPanDuration = Objects.requireNonNull((Double) panMapXYZInfo.get("durationSeconds")).floatValue();

                // Same as map#panMapXY but with a third component in the vector.
                mapView.pan(new MapVec(xyzPanX, xyzPanY, xyzPanZ), xyzPanDuration);
                result.success(null);
                break;
            case "map#getZoomLevel":
                // The live zoom is also cached in cameraPosition before it is returned.
                float zoom = mapView.getZoom();
                cameraPosition.setZoom(zoom);

                result.success(zoom);
                break;
            case "map#getMapRotation":
                result.success(mapView.getMapRotation());
                break;
            case "map#setMapPadding":
                // Expects a list of four Doubles ordered left, top, right, bottom in logical
                // units. setMapPadding scales them by density.
                final List<?> paddings = methodCall.arguments();

                final float paddingLeft = ((Double) paddings.get(0)).floatValue();
                final float paddingTop = ((Double) paddings.get(1)).floatValue();
                final float paddingRight = ((Double) paddings.get(2)).floatValue();
                final float paddingBottom = ((Double) paddings.get(3)).floatValue();

                setMapPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

                result.success(null);
                break;
            case "map#layers#setStatus": {
                final Map<?, ?> layerStatusInfo = methodCall.arguments();

                // As elsewhere, the index may arrive as a number or a numeric string.
                int layerIndex = Integer.parseInt(String.valueOf(layerStatusInfo.get("layerIndex")));

                boolean layerStatus = (boolean) layerStatusInfo.get("layerStatus");

                // Toggles the layer's status and replies without checking that the index exists.
                layerManager.getLayer(layerIndex).setStatus(layerStatus);
                result.success(null);
                break;
            }
            case "map#layers#addLayer": {
                final Map<?, ?> layerInfo = methodCall.arguments();
                final int layerIndex = Integer.parseInt(String.valueOf(layerInfo.get("layerIndex")));
                // Type index 0 builds vector layer data, 1 cluster data and 2 raster data. Any
                // other index replies null and adds nothing.
                final int layerTypeIndex = Integer.parseInt(String.valueOf(layerInfo.get("layerTypeIndex")));
                final Map<?, ?> layerData = (Map<?, ?>) layerInfo.get("layerData");
                LayerData layerOptions;

                switch (layerTypeIndex) {
                    case 0:
                        layerOptions = VectorLayerData.fromMap(layerData);
                        break;
                    case 1:
                        layerOptions = ClusterLayerData.fromMap(layerData);
                        break;
                    case 2:
                        layerOptions = RasterLayerData.fromMap(layerData);
                        break;
                    default:
                        result.success(null);
                        return;
                }

                // Data that fromMap could not build is dropped, and the call still succeeds.
                if (layerOptions == null) {
                    result.success(null);
                    return;
                }

                // The registry receives the index chosen by Dart together with the parsed data.
                layerManager.addLayer(layerIndex, layerOptions);

                result.success(null);
                break;
            }
            case "map#layers#removeLayer":
                // The argument is the bare layer index, not a map.
                final int id = Integer.parseInt(String.valueOf(methodCall.arguments));
                layerManager.removeLayer(id);
                result.success(null);
                break;
            case "map#layers#removeAllLayers":
                // Clears every registered layer in one call.
                layerManager.clear();
                result.success(null);
                break;
            case "map#markers#clearAll": {
                // The argument is the bare layer index. A layer without a marker layer is left as
                // is.
                final int layerIndex = Integer.parseInt(String.valueOf(methodCall.arguments));

                MarkerLayer markerLayer = layerManager.getLayer(layerIndex).getMarkerLayer();
                if (markerLayer != null) {
                    markerLayer.clearAll();
                }
            }
            // Sits after the case's braces but still belongs to this case, so it runs once the
            // clear is done.
            result.success(null);
            break;
            case "map#markers#clearByMetaKey": {
                final Map<?, ?> dataInfo = (Map<?, ?>) methodCall.arguments;

                final int layerIndex = Integer.parseInt(String.valueOf(dataInfo.get("layerIndex")));
                // String.valueOf turns a missing key into the text "null", which is then used as
                // the key.
                final String metaKey = String.valueOf(dataInfo.get("metaKey"));

                final MarkerLayer markerLayer = layerManager.getLayer(layerIndex).getMarkerLayer();
                if (markerLayer != null) {
                    markerLayer.removeMarkersByKey(metaKey);
                }
            }
            result.success(null);
            break;
            // Unlike the bulk calls, a single marker is converted and added on the calling thread
            // before the reply.
            case "map#markers#addOrUpdateOneMarker": {
                final Map<?, ?> dataInfo = (Map<?, ?>) methodCall.arguments;

                final int layerIndex = Integer.parseInt(String.valueOf(dataInfo.get("layerIndex")));

                // A null result from fromMap skips the add, and the call still succeeds.
                final MarkerOptions marker = MarkerOptions.fromMap((Map<?, ?>) dataInfo.get("markerInfo"));

                if (marker != null) {
                    final MarkerLayer markerLayer = layerManager.getLayer(layerIndex).getMarkerLayer();
                    if (markerLayer != null) {
                        markerLayer.addMarker(marker);
                    }
                }
            }
            result.success(null);
            break;
            case "map#markers#addMarkers":
                // The work is queued on the executor; success is sent without waiting for it.
                addMarkers(methodCall.arguments);
                result.success(null);
                break;
            case "map#markers#clearAllAndAddNewMarkers":
                // Clears and refills the layer on the executor; see replaceMarkers.
                replaceMarkers(methodCall.arguments);
                result.success(null);
                break;
            case "map#points#clearAll": {
                // The bare layer index again. Only a layer with a point layer is cleared.
                final int layerIndex = Integer.parseInt(String.valueOf(methodCall.arguments));

                final PointLayer pointLayer = layerManager.getLayer(layerIndex).getPointLayer();
                if (pointLayer != null) {
                    pointLayer.clearAll();
                }
            }
            result.success(null);
            break;
            case "map#points#clearByMetaKey": {
                final Map<?, ?> dataInfo = (Map<?, ?>) methodCall.arguments;

                final int layerIndex = Integer.parseInt(String.valueOf(dataInfo.get("layerIndex")));
                final String metaKey = String.valueOf(dataInfo.get("metaKey"));

                final PointLayer pointLayer = layerManager.getLayer(layerIndex).getPointLayer();
                if (pointLayer != null) {
                    // Removes the points stored under this meta key from the point layer.
                    pointLayer.clearLayer(metaKey);
                }
            }
            result.success(null);
            break;
            case "map#points#addOrUpdateOnePoint": {
                final Map<?, ?> dataInfo = (Map<?, ?>) methodCall.arguments;

                final int layerIndex = Integer.parseInt(String.valueOf(dataInfo.get("layerIndex")));

                // A single point is added directly on the calling thread.
                final PointMarker point = PointMarker.fromMap((Map<?, ?>) dataInfo.get("pointInfo"));

                if (point != null) {
                    final PointLayer pointLayer = layerManager.getLayer(layerIndex).getPointLayer();
                    if (pointLayer != null) {
                        pointLayer.addElement(point);
                    }
                }
            }
            result.success(null);
            break;
            case "map#points#addPoints":
                addPoints(methodCall.arguments);
                result.success(null);
                break;
            case "map#points#clearAllAndAddNewPoints":
                // Clears and refills on the executor. Unlike markers and popups, points are not
                // filtered by visibility.
                replacePoints(methodCall.arguments);
                result.success(null);
                break;
            case "map#lines#addLines":
                addLines(methodCall.arguments);
                result.success(null);
                break;
            case "map#lines#addOrUpdateOneLine": {
                final Map<?, ?> dataInfo = (Map<?, ?>) methodCall.arguments;

                final int layerIndex = Integer.parseInt(String.valueOf(dataInfo.get("layerIndex")));

                // A single line is converted and added synchronously.
                final LineOptions line = LineOptions.fromMap((Map<?, ?>) dataInfo.get("lineInfo"));

                if (line != null) {
                    final LineLayer lineLayer = layerManager.getLayer(layerIndex).getLineLayer();
                    if (lineLayer != null) {
                        lineLayer.addElement(line);
                    }
                }
            }
            result.success(null);
            break;
            case "map#lines#clearAll": {
                final int layerIndex = Integer.parseInt(String.valueOf(methodCall.arguments));

                final LineLayer lineLayer = layerManager.getLayer(layerIndex).getLineLayer();
                if (lineLayer != null) {
                    // Line layers are cleared with clear rather than clearAll.
                    lineLayer.clear();
                }
            }
            result.success(null);
            break;
            case "map#lines#clearByMetaKey": {
                final Map<?, ?> dataInfo = (Map<?, ?>) methodCall.arguments;

                final int layerIndex = Integer.parseInt(String.valueOf(dataInfo.get("layerIndex")));
                final String metaKey = String.valueOf(dataInfo.get("metaKey"));

                final LineLayer lineLayer = layerManager.getLayer(layerIndex).getLineLayer();
                if (lineLayer != null) {
                    lineLayer.clearLayer(metaKey);
                }
            }
            result.success(null);
            break;
            case "map#texts#addTexts":
                addTexts(methodCall.arguments);
                result.success(null);
                break;
            case "map#texts#addOrUpdateOneText": {
                final Map<?, ?> dataInfo = (Map<?, ?>) methodCall.arguments;

                final int layerIndex = Integer.parseInt(String.valueOf(dataInfo.get("layerIndex")));

                // A single label is added synchronously through the label manager.
                final TextMarker text = TextMarker.fromMap((Map<?, ?>) dataInfo.get("textInfo"));

                if (text != null) {
                    final LabelManager labelManager = layerManager.getLayer(layerIndex).getLabelManager();
                    if (labelManager != null) {
                        labelManager.addLabel(text);
                    }
                }
            }
            result.success(null);
            break;
            case "map#texts#clearAll": {
                // The bare layer index selects the label manager to clear.
                final int layerIndex = Integer.parseInt(String.valueOf(methodCall.arguments));

                final LabelManager labelManager = layerManager.getLayer(layerIndex).getLabelManager();
                if (labelManager != null) {
                    labelManager.clearAll();
                }
            }
            result.success(null);
            break;
            case "map#texts#clearByMetaKey": {
                final Map<?, ?> dataInfo = (Map<?, ?>) methodCall.arguments;

                final int layerIndex = Integer.parseInt(String.valueOf(dataInfo.get("layerIndex")));
                final String metaKey = String.valueOf(dataInfo.get("metaKey"));

                final LabelManager labelManager = layerManager.getLayer(layerIndex).getLabelManager();
                if (labelManager != null) {
                    labelManager.clearLayer(metaKey);
                }
            }
            result.success(null);
            break;
            case "map#balloonPopups#clearAll": {
                final int layerIndex = Integer.parseInt(String.valueOf(methodCall.arguments));

                final BalloonPopupManager balloonManager = layerManager.getLayer(layerIndex).getBalloonManager();
                if (balloonManager != null) {
                    balloonManager.clearAll();
                }
            }
            result.success(null);
            break;
            case "map#balloonPopups#clearByMetaKey": {
                final Map<?, ?> dataInfo = (Map<?, ?>) methodCall.arguments;

                final int layerIndex = Integer.parseInt(String.valueOf(dataInfo.get("layerIndex")));
                final String metaKey = String.valueOf(dataInfo.get("metaKey"));

                final BalloonPopupManager balloonManager = layerManager.getLayer(layerIndex).getBalloonManager();
                if (balloonManager != null) {
                    balloonManager.clearLayer(metaKey);
                }
            }
            result.success(null);
            break;
            case "map#balloonPopups#addOrUpdateOneBalloonPopup": {
                final Map<?, ?> dataInfo = (Map<?, ?>) methodCall.arguments;

                final int layerIndex = Integer.parseInt(String.valueOf(dataInfo.get("layerIndex")));

                // A single popup is added synchronously. Unlike the replace path, its visibility
                // is not checked.
                final BalloonPopupOptions popup = BalloonPopupOptions.fromMap((Map<?, ?>) dataInfo.get("balloonPopupInfo"));

                if (popup != null) {
                    final BalloonPopupManager balloonManager = layerManager.getLayer(layerIndex).getBalloonManager();
                    if (balloonManager != null) {
                        balloonManager.addPopup(popup);
                    }
                }
            }
            result.success(null);
            break;
            case "map#balloonPopups#addBalloonPopups":
                // Queued on the executor, with the skip flag taken from "skipOldBalloonPopups".
                addBalloonPopups(methodCall.arguments);
                result.success(null);
                break;
            case "map#balloonPopups#clearAllAndAddNewBalloonPopups":
                replaceBalloonPopups(methodCall.arguments);
                result.success(null);
                break;
            case "map#captureMapImage":
                // No reply is sent here; the channel result goes to MapRenderCallback together
                // with the view, and the capture request is then started.
                MapRenderCallback callback = new MapRenderCallback(mapView, result);
                mapView.getMapRenderer().captureRendering(callback, true);
                break;
            default:
                // Any name not matched above is reported back as not implemented.
                result.notImplemented();
                break;
        }
    }

    /**
     * Applies stored padding only when a list is set. It needs four elements, each a Double.
     */
    public final void applyPadding() {
        if (mapOptions.getPadding() != null) {
            List<Double> paddings = mapOptions.getPadding();
            setMapPadding(paddings.get(0).floatValue(), paddings.get(1).floatValue(), paddings.get(2).floatValue(), paddings.get(3).floatValue());
        }
    }

    public final void applyRotatable() {
        // Rotation follows the stored rotate-gesture flag.
        mapView.getOptions().setRotatable(mapOptions.isRotateGesturesEnabled());
    }

    public final void applyZoomRange() {
        // Reading through String.valueOf accepts Integer and Double alike, so 3 becomes "3" and
        // parses to 3.0f. The options always hold both keys.
        float minZoom = Float.parseFloat(String.valueOf(mapOptions.getMinMaxCameraZoom().get("minZoom")));
        float maxZoom = Float.parseFloat(String.valueOf(mapOptions.getMinMaxCameraZoom().get("maxZoom")));

        // Minimum and maximum are passed in that order.
        mapView.getOptions().setZoomRange(new MapRange(minZoom, maxZoom));
    }

    /**
     * Maps the stored position code to watermark alignments. Code 1 gives (1, 1), 2 gives (-1,
     * -1), 3 gives (1, -1), and any other code, 0 included, gives the default (-1, 1).
     */
    public final void applyWatermarkAlignment() {
        int alignmentX = -1;
        int alignmentY = 1;

        switch (mapOptions.getWatermarkPosition()) {
            case 1:
                alignmentX = 1;
                alignmentY = 1;
                break;
            case 2:
                alignmentX = -1;
                alignmentY = -1;
                break;
            case 3:
                alignmentX = 1;
                alignmentY = -1;
                break;
        }

        mapView.getOptions().setWatermarkAlignmentX(alignmentX);
        mapView.getOptions().setWatermarkAlignmentY(alignmentY);
    }

    /**
     * Queues a task that converts "markerListInfo" to MarkerOptions and adds them to the marker
     * layer of "layerIndex". A cluster layer with a positive cluster size uses
     * addClusteredMarkers. The skip flag comes from "skipOldMarkers", and the argument map and
     * list are emptied afterwards.
     */
    public final void addMarkers(Object info) {
        executor.execute(() -> {
            Map<?, ?> metaInfo = (Map<?, ?>) info;
            int layerIndex = Integer.parseInt(String.valueOf(metaInfo.get("layerIndex")));
            List<Map<?, ?>> markerListInfo = (List<Map<?, ?>>) metaInfo.get("markerListInfo");
            // Unboxed before the list check, so a missing flag throws inside the task.
            boolean skipOldMarkers = (boolean) metaInfo.get("skipOldMarkers");

            if (markerListInfo == null) return;

            MarkerLayer markerLayer = layerManager.getLayer(layerIndex).getMarkerLayer();
            // A layer without a marker layer ends the task before conversion.
            if (markerLayer == null) return;

            List<MarkerOptions> markers = new ArrayList<>();
            for (int i = 0; i < markerListInfo.size(); i++) {
                markers.add(MarkerOptions.fromMap(markerListInfo.get(i)));
            }

            int clusterSize = 0;

            if (layerManager.getLayer(layerIndex).getLayerType() == LayerType.B_CLUSTER_LAYER) {
                ClusterLayerData clusterLayerData = (ClusterLayerData) layerManager.getLayer(layerIndex).getLayerData();
                clusterSize = clusterLayerData.getClusterSize();
            }

            // An empty result adds nothing, whatever the cluster size.
            if (markers.size() > 0) {
                if (clusterSize > 0) {
                    markerLayer.addClusteredMarkers(markers, clusterSize, skipOldMarkers);
                } else {
                    markerLayer.addMarkers(markers, skipOldMarkers);
                }
            }

            markers.clear();
            metaInfo.clear();
            markerListInfo.clear();
        });
    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        if (disposed) return;

        mapView.onResume();
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        if (disposed) return;

        disposeMapView();
    }

    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        if (disposed) return;

        mapView.onPause();
    }

    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
    }

    /**
     * Centres on the chevron marker at the configured maximum zoom and resets rotation to 0,
     * animating each over 1.0 second. maxZoom must be present in the options.
     */
    public final void resetCameraToChevron() {
        MapPos chevronPos = locationOverlay.getChevronMarker().getPos();
        // Parsed through String.valueOf in the same way as applyZoomRange, so Integer and Double
        // values both work.
        float zoom = Float.parseFloat(String.valueOf(mapOptions.getMinMaxCameraZoom().get("maxZoom")));

        mapView.setZoom(zoom, chevronPos, 1.0f);
        mapView.setMapRotation(0, 1.0f);
    }

    /**
     * Runs the teardown only once. The flag is set first, so channel calls and lifecycle callbacks
     * arriving during teardown are ignored.
     */
    @Override
    public void dispose() {
        if (disposed) return;

        disposed = true;

        // Tells Dart the view is going away. The null callback means no reply is awaited.
        methodChannel.invokeMethod("map#disposed", null, null);

        // The pool is stopped before the layers and the view it writes into are released.
        executor.stop();

        vectorTileLayer.delete();
        onlineTileSource.delete();

        // Detaching the handler stops further channel calls from reaching this object.
        methodChannel.setMethodCallHandler(null);

        locationOverlay.dispose();

        layerManager.clear();

        // The view is deleted after the layers attached to it have been cleared.
        disposeMapView();

        uiController.clearViews();

        // The border layer exists only when a border was ever drawn.
        if(borderLayer != null) {
            borderLayer.destroy();
        }

        if (lifecycle != null) lifecycle.removeObserver(this);
        // The callbacks are unregistered even when the Lifecycle observer was used instead, which
        // needs getActivity to still return an activity.
        getApplication().unregisterActivityLifecycleCallbacks(this);
    }

    /**
     * Queues a task that clears the marker layer and then adds the visible markers from
     * "markerListInfo". The clear runs before the list is read, so a null list leaves the layer
     * empty.
     */
    public final void replaceMarkers(Object info) {
        executor.execute(() -> {
            Map<?, ?> metaInfo = (Map<?, ?>) info;
            int layerIndex = Integer.parseInt(String.valueOf(metaInfo.get("layerIndex")));

            MarkerLayer markerLayer = layerManager.getLayer(layerIndex).getMarkerLayer();
            if (markerLayer != null) markerLayer.clearAll();

            List<Map<?, ?>> markerListInfo = (List<Map<?, ?>>) metaInfo.get("markerListInfo");

            if (markerListInfo == null) return;

            List<MarkerOptions> markers = new ArrayList<>();
            for (int i = 0; i < markerListInfo.size(); i++) {
                MarkerOptions marker = MarkerOptions.fromMap(markerListInfo.get(i));
                // Invisible markers are left out of the refill.
                if (marker.isVisible()) {
                    markers.add(marker);
                }
            }

            int clusterSize = 0;

            // Cluster size is looked up the same way as in addMarkers.
            if (layerManager.getLayer(layerIndex).getLayerType() == LayerType.B_CLUSTER_LAYER) {
                ClusterLayerData clusterLayerData = (ClusterLayerData) layerManager.getLayer(layerIndex).getLayerData();
                clusterSize = clusterLayerData.getClusterSize();
            }

            if (markers.size() != 0 && markerLayer != null) {
                // Old entries are never skipped.
                if (clusterSize > 0) markerLayer.addClusteredMarkers(markers, clusterSize, false);
                else markerLayer.addMarkers(markers, false);
            }

            markers.clear();
            metaInfo.clear();
            markerListInfo.clear();
        });
    }

    /**
     * Queues a task that clears the point layer and refills it from "pointListInfo". Every parsed
     * point is added, with no visibility filter, and old entries are never skipped.
     */
    public final void replacePoints(Object info) {
        executor.execute(() -> {
            Map<?, ?> metaInfo = (Map<?, ?>) info;
            int layerIndex = Integer.parseInt(String.valueOf(metaInfo.get("layerIndex")));

            PointLayer pointLayer = layerManager.getLayer(layerIndex).getPointLayer();
            if (pointLayer != null) {
                pointLayer.clearAll();
            }

            List<Map<?, ?>> pointListInfo = (List<Map<?, ?>>) metaInfo.get("pointListInfo");
            // The clear has already run, so a null list leaves the layer empty.
            if (pointListInfo == null) return;

            List<PointMarker> points = new ArrayList<>();
            for (int i = 0; i < pointListInfo.size(); i++) {
                points.add(PointMarker.fromMap(pointListInfo.get(i)));
            }

            int clusterSize = 0;

            if(layerManager.getLayer(layerIndex).getLayerType() == LayerType.B_CLUSTER_LAYER) {
                ClusterLayerData clusterLayerData = (ClusterLayerData) layerManager.getLayer(layerIndex).getLayerData();
                clusterSize = clusterLayerData.getClusterSize();
            }

            // Both a non-empty list and a point layer are required before adding.
            if (points.size() != 0 && pointLayer != null) {
                if (clusterSize > 0) pointLayer.addClusteredElements(points, clusterSize, false);
                else pointLayer.addElements(points, false);
            }

            points.clear();
            metaInfo.clear();
            pointListInfo.clear();
        });
    }

    /**
     * Returns the activity from the plugin's activity binding. The hash-code and Application
     * lookups depend on it.
     */
    public Activity getActivity() {
        return activityBinding.getActivity();
    }

    /**
     * Converts logical padding to pixels by multiplying by density and truncating toward zero;
     * 10.5 at density 2.75 gives 28.875, which becomes 28. It does nothing once the view is gone.
     */
    public final void setMapPadding(float paddingLeft, float paddingTop, float paddingRight, float paddingBottom) {
        if (mapView == null) return;

        mapView.setPadding(
                (int) (paddingLeft * density),
                (int) (paddingTop * density),
                (int) (paddingRight * density),
                (int) (paddingBottom * density)
        );
    }

    /**
     * Queues a task that converts "balloonPopupListInfo" and adds the popups to the layer's
     * balloon manager, batched by cluster size on a cluster layer. Unlike the replace path,
     * invisible popups are kept.
     */
    public final void addBalloonPopups(Object info) {
        executor.execute(() -> {
            Map<?, ?> metaInfo = (Map<?, ?>) info;
            int layerIndex = Integer.parseInt(String.valueOf(metaInfo.get("layerIndex")));
            List<Map<?, ?>> balloonPopupListInfo = (List<Map<?, ?>>) metaInfo.get("balloonPopupListInfo");
            // Unboxed before any null check, so a missing flag throws inside the task.
            boolean skipOldBalloonPopups = (boolean) metaInfo.get("skipOldBalloonPopups");

            if (balloonPopupListInfo == null) return;

            BalloonPopupManager balloonManager = layerManager.getLayer(layerIndex).getBalloonManager();
            // Without a balloon manager the task ends before conversion.
            if (balloonManager == null) return;

            List<BalloonPopupOptions> popups = new ArrayList<>();
            for (int i = 0; i < balloonPopupListInfo.size(); i++) {
                popups.add(BalloonPopupOptions.fromMap(balloonPopupListInfo.get(i)));
            }

            int clusterSize = 0;

            if (layerManager.getLayer(layerIndex).getLayerType() == LayerType.B_CLUSTER_LAYER) {
                ClusterLayerData clusterLayerData = (ClusterLayerData) layerManager.getLayer(layerIndex).getLayerData();
                clusterSize = clusterLayerData.getClusterSize();
            }

            // The skip flag is passed through to either add path.
            if (popups.size() > 0) {
                if (clusterSize > 0) {
                    balloonManager.addPopupBatches(popups, clusterSize, skipOldBalloonPopups);
                } else {
                    balloonManager.addPopups(popups, skipOldBalloonPopups);
                }
            }

            popups.clear();
            metaInfo.clear();
            balloonPopupListInfo.clear();
        });
    }

    /**
     * Reads a list whose element [0] names the update and whose later elements are that update's
     * arguments, plus "durationSeconds" from the outer map. A null list does nothing. A missing
     * duration becomes "null" and fails to parse.
     */
    public final void applyCameraUpdate(final Map<String, Object> cameraUpdateInfo) {
        final List<?> cameras = (List<?>) cameraUpdateInfo.get("cameraUpdate");
        if (cameras == null) return;

        final float duration = Float.parseFloat(String.valueOf(cameraUpdateInfo.get("durationSeconds")));

        int updateKind = -1;
        // Element [0] of the list names the update. An unknown name leaves updateKind at -1, and the
        // second switch then does nothing.
        switch (String.valueOf(cameras.get(0))) {
            case "moveMapToFitBounds":
                updateKind = 0;
                break;
            case "newBCameraPosition":
                updateKind = 1;
                break;
            case "newTarget":
                updateKind = 2;
                break;
            case "newTargetZoom":
                updateKind = 3;
                break;
            case "zoomIn":
                updateKind = 4;
                break;
            case "zoomOut":
                updateKind = 5;
                break;
            case "zoomTo":
                updateKind = 6;
                break;
            case "bearingTo":
                updateKind = 7;
                break;
            case "tiltTo":
                updateKind = 8;
                break;
        }

        // Each case reads its own arguments by position from the list.
        switch (updateKind) {
            case 0:
                // Layout is [1] list of latitude/longitude maps, [2] squareBounds, [3] update
                // tilt, [4] update zoom, [5] zoom level.
                final List<Map<String, Double>> markers = (List<Map<String, Double>>) cameras.get(1);
                final boolean squareBounds = (boolean) cameras.get(2);
                final boolean updateCameraTilt = (boolean) cameras.get(3);
                final boolean updateCameraZoom = (boolean) cameras.get(4);
                final float preZoomLevel = Float.parseFloat(String.valueOf(cameras.get(5)));
                moveToFitBounds(markers, squareBounds, updateCameraTilt, updateCameraZoom, duration);
                // Straight after the fit starts, the zoom is set to the given level with zero
                // duration.
                mapView.setZoom(preZoomLevel, 0);
                break;
            case 1:
                final Map<?, ?> newCameraPosition = (Map<?, ?>) cameras.get(1);

                // Expects a map holding bearing, tilt, zoom and a target map with latitude and
                // longitude. If the map or its target is missing, nothing happens.
                if (newCameraPosition == null) return;

                final Map<?, ?> target = (Map<?, ?>) newCameraPosition.get("target");

                if (cameraPosition == null || target == null) return;

                cameraPosition.setBearing(Float.parseFloat(String.valueOf(newCameraPosition.get("bearing"))));
                cameraPosition.setTilt(Float.parseFloat(String.valueOf(newCameraPosition.get("tilt"))));
                cameraPosition.setZoom(Float.parseFloat(String.valueOf(newCameraPosition.get("zoom"))));
                cameraPosition.setTargetLatitude(Float.parseFloat(String.valueOf(target.get("latitude"))));
                cameraPosition.setTargetLongitude(Float.parseFloat(String.valueOf(target.get("longitude"))));

                // All five stored values are then applied together with the requested duration.
                applyCamera(duration);
                break;
            case 2:
                final Map<?, ?> newTarget = (Map<?, ?>) cameras.get(1);

                // Only the target is replaced; zoom, bearing and tilt stay as they are.
                if (cameraPosition == null || newTarget == null) return;

                cameraPosition.setTargetLatitude(Float.parseFloat(String.valueOf(newTarget.get("latitude"))));
                cameraPosition.setTargetLongitude(Float.parseFloat(String.valueOf(newTarget.get("longitude"))));

                // MapPos takes longitude first, then latitude, before projecting.
                MapPos centerPos = projection.fromWgs84(new MapPos(
                        cameraPosition.getTargetLongitude(), cameraPosition.getTargetLatitude()));
                mapView.setFocusPos(centerPos, duration);
                break;
            case 3:
                final Map<?, ?> newZoomTarget = (Map<?, ?>) cameras.get(1);
                // Layout is [1] target map, [2] zoom level. The zoom is parsed before the null
                // checks.
                final float zoomLevel = Float.parseFloat(String.valueOf(cameras.get(2)));

                if (cameraPosition == null || newZoomTarget == null) return;

                cameraPosition.setTargetLatitude(Float.parseFloat(String.valueOf(newZoomTarget.get("latitude"))));
                cameraPosition.setTargetLongitude(Float.parseFloat(String.valueOf(newZoomTarget.get("longitude"))));

                MapPos newZoomCenterPos = projection.fromWgs84(new MapPos(
                        cameraPosition.getTargetLongitude(), cameraPosition.getTargetLatitude()));
                // Focus and zoom are started one after the other with the same duration.
                mapView.setFocusPos(newZoomCenterPos, duration);
                mapView.setZoom(zoomLevel, duration);
                break;
            // zoomIn and zoomOut are relative steps of one level. zoomTo sets the given level.
            case 4:
                // Relative step: +1 level from the current zoom.
                mapView.zoom(1f, duration);
                break;
            case 5:
                mapView.zoom(-1f, duration);
                break;
            case 6:
                // Absolute level taken from element [1].
                final float zoomToLevel = Float.parseFloat(String.valueOf(cameras.get(1)));
                mapView.setZoom(zoomToLevel, duration);
                break;
            case 7:
                final float bearingLevel = Float.parseFloat(String.valueOf(cameras.get(1)));
                // Bearing is stored first and then read back for the rotation.
                cameraPosition.setBearing(bearingLevel);
                mapView.setMapRotation(cameraPosition.getBearing(), duration);
                break;
            case 8:
                final float tiltLevel = Float.parseFloat(String.valueOf(cameras.get(1)));
                // Tilt is stored and applied with the same duration.
                cameraPosition.setTilt(tiltLevel);
                mapView.setTilt(tiltLevel, duration);
                break;
        }
    }

    /**
     * Rebuilds the base map from the stored options. Map type 1 selects the dark style, 2 the
     * light style, and any other value the default Voyager style. The old layer is removed and
     * both old objects are deleted before a new online source is built. In offline mode that
     * source is wrapped in a persistent cache backed by a copied database file.
     */
    public final void updateBaseMapLayer() {
        CartoBaseMapStyle style;

        switch (mapOptions.getMapType()) {
            case 1:
                style = CartoBaseMapStyle.CARTO_BASEMAP_STYLE_DARKMATTER;
                break;
            case 2:
                style = CartoBaseMapStyle.CARTO_BASEMAP_STYLE_POSITRON;
                break;
            default:
                style = CartoBaseMapStyle.CARTO_BASEMAP_STYLE_VOYAGER;
        }

        // Nothing is torn down on the first call, when neither object exists yet.
        if (onlineTileSource != null && vectorTileLayer != null) {
            mapView.getLayers().remove(vectorTileLayer);
            onlineTileSource.delete();
            vectorTileLayer.delete();
        }

        // A fresh online source is created on every rebuild, using the name captured in the
        // constructor.
        onlineTileSource = new CartoOnlineTileDataSource(tileSourceName);

        if (mapOptions.isOfflineMap()) {
            AssetCopier assetCopier = new AssetCopier(context, pluginBinding);
            // The bundled database is copied into app files before the cache opens that same path.
            assetCopier.copyAssetToFiles(mapOptions.getOfflineMapDatabaseAssetFileName(), "map_bplugin.db");

            // In offline mode the cache sits in front of the online source, using the copied file
            // as its store.
            PersistentCacheTileDataSource cache = new PersistentCacheTileDataSource(onlineTileSource, new File(context.getFilesDir(), "map_bplugin.db").getAbsolutePath());
            vectorTileLayer = new CartoVectorTileLayer(cache, style);
        } else {
            vectorTileLayer = new CartoVectorTileLayer(onlineTileSource, style);
        }

        // Preloading is turned on and the update priority set to 100 on every rebuilt layer.
        vectorTileLayer.setPreloading(true);
        vectorTileLayer.setUpdatePriority(100);

        // The stored language is applied to each new layer, so the language setting survives style
        // and offline changes.
        vectorTileLayer.setLanguage(mapOptions.getMapLanguage());
        vectorTileLayer.setFallbackLanguage(mapOptions.getMapLanguage());

        // The enabled state is reapplied, and the new layer is added at the end of the view's
        // layer list.
        mapView.setEnabled(mapOptions.isMapEnabled());
        mapView.getLayers().add(vectorTileLayer);
    }

    /**
     * Fits the camera to the bounding box of the given coordinates. It takes the minimum and
     * maximum latitude and longitude, projects both corners, and fits them into a screen area
     * spanning 10% to 90% of the width and 30% to 62% of the height. A null or empty list does
     * nothing.
     */
    public final void moveToFitBounds(List<Map<String, Double>> markers, boolean squareBounds, boolean updateCameraTilt, boolean updateCameraZoom, float duration) {
        if (markers == null || markers.size() == 0) return;

        final int n = markers.size();

        // Starting from the first entry, so a single point gives a zero-size box. Missing keys
        // throw NullPointerException when unboxed.
        double minLatitude = markers.get(0).get("latitude");
        double minLongitude = markers.get(0).get("longitude");

        double maxLatitude = markers.get(0).get("latitude");
        double maxLongitude = markers.get(0).get("longitude");

        // For (10, 20) and (12, 18) as latitude/longitude, the box becomes latitude 10 to 12 and
        // longitude 18 to 20.
        for (int i = 1; i < n; i++) {
            Map<String, Double> marker = markers.get(i);

            minLatitude = Math.min(marker.get("latitude"), minLatitude);
            minLongitude = Math.min(marker.get("longitude"), minLongitude);

            maxLatitude = Math.max(marker.get("latitude"), maxLatitude);
            maxLongitude = Math.max(marker.get("longitude"), maxLongitude);
        }

        // Pixel size of the view. Before layout both are 0, which collapses the screen area.
        int width = mapView.getWidth();
        int height = mapView.getHeight();

        // Corners are given as (longitude, latitude) with a third component of 0.1 before
        // projection.
        MapBounds bounds = new MapBounds(
                projection.fromWgs84(new MapPos(minLongitude, minLatitude, 0.1f)),
                projection.fromWgs84(new MapPos(maxLongitude, maxLatitude, 0.1f))
        );

        // For a 1000 by 2000 view, the area runs from (100, 600) to (900, 1240).
        ScreenBounds screenBounds = new ScreenBounds(
                new ScreenPos((int) (width * 0.1), (int) (height * 0.3)),
                new ScreenPos((int) (width * 0.9), (int) (height * 0.62))
        );

        mapView.moveToFitBounds(bounds, screenBounds, squareBounds, updateCameraTilt, updateCameraZoom, duration);
    }

    /**
     * The value is taken from the host activity, so it needs an activity to be available.
     */
    public int getActivityHashCode() {
        return getActivity().hashCode();
    }

    public Application getApplication() {
        // Needs a current activity. Used to register and unregister the activity lifecycle
        // callbacks.
        return getActivity().getApplication();
    }

    public BinaryMessenger getMessenger() {
        // Messenger from the engine binding, used for this view's method channel.
        return pluginBinding.getBinaryMessenger();
    }

    /**
     * Applies every field of cameraPosition to the view over the given duration. Negative
     * durations are clamped to 0; for example, -1 becomes an instant jump.
     */
    public final void applyCamera(float duration) {
        if (duration < 0) {
            duration = 0;
        }

        // The stored target is converted from (longitude, latitude) to map coordinates.
        MapPos centerPos = projection.fromWgs84(new MapPos(this.cameraPosition.getTargetLongitude(), this.cameraPosition.getTargetLatitude()));

        // Zoom, focus, rotation and tilt are started in that order, all with the same duration.
        mapView.setZoom(cameraPosition.getZoom(), duration);
        mapView.setFocusPos(centerPos, duration);
        mapView.setMapRotation(cameraPosition.getBearing(), duration);
        mapView.setTilt(cameraPosition.getTilt(), duration);
    }
}
