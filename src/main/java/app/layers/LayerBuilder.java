/*
 * Creates and owns one map layer described by a LayerData. For cluster and vector types it builds
 * a layer on a KD-tree LocalVectorDataSource and adds it to the MapView. It then fills the layer
 * through managers that all share that data source, each seeded from the layer data. For the
 * raster type it builds a bitmap overlay tile layer instead. The constructor ends by attaching a
 * click listener that receives the managers, and dispose removes the layers from the map and
 * deletes them.
 */
package app.layers;

import android.content.Context;

import com.rallevia.core.MapPos;
import com.rallevia.core.MapPosVector;
import com.rallevia.core.MapRange;
import com.rallevia.core.ScreenPos;
import com.rallevia.core.ScreenPosVector;
import com.rallevia.datasources.BitmapOverlayRasterTileDataSource;
import com.rallevia.datasources.LocalSpatialIndexType;
import com.rallevia.datasources.LocalVectorDataSource;
import com.rallevia.datasources.PersistentCacheTileDataSource;
import com.rallevia.graphics.Bitmap;
import com.rallevia.layers.ClusteredVectorLayer;
import com.rallevia.layers.RasterTileLayer;
import com.rallevia.layers.VectorLayer;
import com.rallevia.projections.Projection;
import com.rallevia.ui.MapView;

import io.flutter.plugin.common.MethodChannel;

import java.io.File;

import app.balloon.BalloonPopupManager;
import app.label.LabelManager;
import app.layers.data.ClusterLayerData;
import app.layers.data.LayerData;
import app.layers.data.LayerType;
import app.layers.data.LayerVisibility;
import app.layers.data.RasterLayerData;
import app.layers.data.RasterPoint;
import app.layers.data.RasterScreenPos;
import app.lines.LineLayer;
import app.listener.VectorClickListener;
import app.map.overlay.LatLng;
import app.marker.MarkerLayer;
import app.point.PointLayer;

public class LayerBuilder {

    public final Context context;
    public MethodChannel channel;
    public MapView mapView;
    public ClusteredVectorLayer clusterLayer;
    public VectorLayer vectorLayer;
    public RasterTileLayer rasterLayer;
    public BalloonPopupManager balloonManager;
    public LabelManager labelManager;
    public PointLayer pointManager;
    public LineLayer lineManager;
    public MarkerLayer markerManager;

    /**
     * Created for every layer type, including raster layers, which never add anything to it.
     */
    public LocalVectorDataSource vectorSource;
    public LayerType layerType;
    public LayerData layerOptions;
    public int layerIndex;

    public LayerBuilder(
            Context context,
            MapView mapView,
            MethodChannel channel,
            LayerData options,
            int layerIndex
    ) {
        this.context = context;
        this.mapView = mapView;
        this.channel = channel;
        this.layerIndex = layerIndex;
        this.layerType = options.getLayerType();
        // One base projection is shared by the data source and every manager, so all converted
        // positions are in the same coordinates.
        final Projection baseProjection = this.mapView.getOptions().getBaseProjection();

        this.vectorSource = new LocalVectorDataSource(
                baseProjection,
                LocalSpatialIndexType.LOCAL_SPATIAL_INDEX_TYPE_KDTREE
        );
        this.layerOptions = options;
        LayerVisibility visibility = this.layerOptions.getVisibility();

        if (this.layerType == LayerType.B_CLUSTER_LAYER) {
            // Cluster layers must carry ClusterLayerData; any other LayerData subtype throws
            // ClassCastException here.
            final ClusterLayerData clusterOptions = (ClusterLayerData) options;
            this.clusterLayer = new ClusteredVectorLayer(
                    this.vectorSource,
                    new ClusterStyleBuilder(mapView.getContext(), clusterOptions)
            );
            this.clusterLayer.setVisibleZoomRange(new MapRange(
                    visibility.getVisibleMinZoom(),
                    visibility.getVisibleMaxZoom()
            ));
            this.clusterLayer.setVisible(visibility.isVisible());
            this.clusterLayer.setOpacity(visibility.getOpacity());
            this.clusterLayer.setMaximumClusterZoom(clusterOptions.getMaxClusterZoom());
            this.clusterLayer.setMinimumClusterDistance(clusterOptions.getMinClusterPixelDistance());
            this.clusterLayer.setAnimatedClusters(clusterOptions.isAnimatedClusters());
            mapView.getLayers().add(this.clusterLayer);
            // Lines and text labels are not created for cluster layers.
            this.lineManager = null;
            this.labelManager = null;

            this.markerManager = new MarkerLayer(
                    this.channel,
                    baseProjection,
                    this.vectorSource,
                    this.layerIndex,
                    this.layerType
            );
            this.markerManager.addClusteredMarkers(
                    this.layerOptions.getMarkers(),
                    clusterOptions.getClusterSize(),
                    false
            );

            this.pointManager = new PointLayer(
                    this.channel,
                    baseProjection,
                    this.vectorSource,
                    this.layerIndex,
                    this.layerType
            );
            this.pointManager.addClusteredElements(
                    this.layerOptions.getPoints(),
                    clusterOptions.getClusterSize(),
                    false
            );

            this.balloonManager = new BalloonPopupManager(
                    this.channel,
                    baseProjection,
                    this.vectorSource,
                    this.layerIndex,
                    this.layerType
            );
            // false selects putPopup, so a repeated popup id replaces the earlier popup. Each
            // batch of getClusterSize popups is added with one addAll and recorded for clearAll.
            this.balloonManager.addPopupBatches(
                    this.layerOptions.getBalloonPopups(),
                    clusterOptions.getClusterSize(),
                    false
            );

        } else if (this.layerType == LayerType.B_VECTOR_LAYER) {
            // Vector layers get all five managers; line and label managers exist only for this
            // type.
            this.vectorLayer = new VectorLayer(this.vectorSource);
            this.vectorLayer.setVisibleZoomRange(new MapRange(
                    visibility.getVisibleMinZoom(),
                    visibility.getVisibleMaxZoom()
            ));
            this.vectorLayer.setVisible(visibility.isVisible());
            this.vectorLayer.setOpacity(visibility.getOpacity());
            mapView.getLayers().add(this.vectorLayer);

            this.markerManager = new MarkerLayer(
                    this.channel,
                    baseProjection,
                    this.vectorSource,
                    this.layerIndex,
                    this.layerType
            );
            this.markerManager.addMarkers(this.layerOptions.getMarkers(), false);

            this.lineManager = new LineLayer(
                    this.channel,
                    baseProjection,
                    this.vectorSource,
                    this.layerIndex,
                    this.layerType
            );
            this.lineManager.addElements(this.layerOptions.getPolylines());

            this.pointManager = new PointLayer(
                    this.channel,
                    baseProjection,
                    this.vectorSource,
                    this.layerIndex,
                    this.layerType
            );
            this.pointManager.addElements(this.layerOptions.getPoints(), false);

            this.labelManager = new LabelManager(
                    this.channel,
                    baseProjection,
                    this.vectorSource,
                    this.layerIndex,
                    this.layerType
            );
            this.labelManager.addLabels(this.layerOptions.getTexts());

            this.balloonManager = new BalloonPopupManager(
                    this.channel,
                    baseProjection,
                    this.vectorSource,
                    this.layerIndex,
                    this.layerType
            );
            // addPopups adds each popup singly, and false again means a repeated id replaces the
            // stored popup.
            this.balloonManager.addPopups(this.layerOptions.getBalloonPopups(), false);

        } else if (this.layerType == LayerType.B_RASTER_LAYER) {
            RasterLayerData rasterLayerData = (RasterLayerData) options;
            // Null means the layer data holds no bitmap. The constructor then stops here:
            // rasterLayer stays null, nothing is added to the map and updateEventListener is not
            // reached.
            RasterTileLayer rasterLayer = createRasterLayer(rasterLayerData);
            if (rasterLayer == null) {
                return;
            }
            this.rasterLayer = rasterLayer;
            mapView.getLayers().add(rasterLayer);

        }
        // A layer type not matched above still owns the empty vectorSource, and for it this call
        // attaches nothing.
        updateEventListener(visibility.isEnableOnClicked());
    }

    /**
     * Only ever attaches listeners. false returns without touching any listener already set, and
     * raster or other layer types get none. For cluster layers labelManager is null, since none is
     * created for them.
     */
    public final void updateEventListener(boolean isEnableOnTap) {
        if (!isEnableOnTap) {
            return;
        }
        if (layerType == LayerType.B_CLUSTER_LAYER && clusterLayer != null) {
            clusterLayer.setVectorElementEventListener(
                    new VectorClickListener(
                            this.layerIndex,
                            mapView,
                            this.markerManager,
                            this.pointManager,
                            this.labelManager,
                            this.balloonManager
                    )
            );
        }
        if (layerType == LayerType.B_VECTOR_LAYER && vectorLayer != null) {
            vectorLayer.setVectorElementEventListener(
                    new VectorClickListener(
                            this.layerIndex,
                            mapView,
                            this.markerManager,
                            this.pointManager,
                            this.labelManager,
                            this.balloonManager
                    )
            );
        }
    }

    public LayerData getLayerData() {
        return this.layerOptions;
    }

    public BalloonPopupManager getBalloonManager() {
        return this.balloonManager;
    }

    public LayerType getLayerType() {
        return this.layerType;
    }

    public MarkerLayer getMarkerLayer() {
        return this.markerManager;
    }

    public PointLayer getPointLayer() {
        return this.pointManager;
    }

    public LineLayer getLineLayer() {
        return this.lineManager;
    }

    public LabelManager getLabelManager() {
        return this.labelManager;
    }

    /**
     * Toggles whichever of the three layer fields is set. The constructor sets at most one of
     * them, and after dispose all are null, so the call then does nothing.
     */
    public void setStatus(boolean visible) {
        if (rasterLayer != null) {
            rasterLayer.setVisible(visible);
        }
        if (vectorLayer != null) {
            vectorLayer.setVisible(visible);
        }
        if (clusterLayer != null) {
            clusterLayer.setVisible(visible);
        }
    }

    /**
     * Each block checks for null and nulls its field, so a second call does nothing. The data
     * source is cleared and deleted before the layers that draw it are removed and deleted. The
     * managers are only dropped: their own maps are not cleared and still refer to the deleted
     * data source, so they are not to be used after this.
     */
    public void dispose() {
        if (vectorSource != null) {
            vectorSource.clear();
            vectorSource.delete();
            vectorSource = null;
        }

        if (vectorLayer != null) {
            mapView.getLayers().remove(vectorLayer);
            vectorLayer.delete();
            vectorLayer = null;
        }

        if (clusterLayer != null) {
            mapView.getLayers().remove(clusterLayer);
            clusterLayer.delete();
            clusterLayer = null;

        }
        if (rasterLayer != null) {
            mapView.getLayers().remove(rasterLayer);
            // The tile data source is deleted before clearTileCaches(true) and delete run on the
            // layer. With a persistent cache this is the PersistentCacheTileDataSource, since that
            // is what was handed to the layer.
            if (rasterLayer.getDataSource() != null) {
                rasterLayer.getDataSource().delete();
            }
            rasterLayer.clearTileCaches(true);
            rasterLayer.delete();
            rasterLayer = null;
        }

        markerManager = null;
        lineManager = null;
        pointManager = null;
        labelManager = null;
        balloonManager = null;
    }

    /**
     * Returns null when the options hold no bitmap. Otherwise it projects the four WGS84 corners
     * into the base projection and pairs each with its pixel position in the bitmap. From these it
     * builds a BitmapOverlayRasterTileDataSource that generates tiles between the given min and
     * max zoom. The caller adds the result to the map.
     */
    public final RasterTileLayer createRasterLayer(RasterLayerData rasterOptions) {

        final Bitmap bitmap = rasterOptions.getBitmap();
        final LayerVisibility visibility = rasterOptions.getVisibility();
        Projection projection = mapView.getOptions().getBaseProjection();
        if (bitmap == null) {
            return null;
        }
        // Used only to flip y; the bitmap width plays no part.
        float height = bitmap.getHeight();

        final RasterPoint topLeftPoint = rasterOptions.getTopLeftPoint();
        final LatLng tLLatLng = topLeftPoint.getLatLng();
        final RasterScreenPos topLScreenPos = topLeftPoint.getScreenPos();

        final RasterPoint topRightPoint = rasterOptions.getTopRightPoint();
        final LatLng tRLatLng = topRightPoint.getLatLng();
        final RasterScreenPos topRScreenPos = topRightPoint.getScreenPos();

        final RasterPoint bottomLeftPoint = rasterOptions.getBottomLeftPoint();
        final LatLng bLLatLng = bottomLeftPoint.getLatLng();
        final RasterScreenPos bottomLScreenPos = bottomLeftPoint.getScreenPos();

        final RasterPoint bottomRightPoint = rasterOptions.getBottomRightPoint();
        final LatLng bRLatLng = bottomRightPoint.getLatLng();
        final RasterScreenPos bottomRScreenPos = bottomRightPoint.getScreenPos();

        // LatLng values are passed longitude first because MapPos takes x then y.
        MapPos bl_latlong = new MapPos(bLLatLng.longitude, bLLatLng.latitude);
        bl_latlong = projection.fromWgs84(bl_latlong);

        MapPos tL_latlong = new MapPos(tLLatLng.longitude, tLLatLng.latitude);
        tL_latlong = projection.fromWgs84(tL_latlong);

        MapPos tR_latlong = new MapPos(tRLatLng.longitude, tRLatLng.latitude);
        tR_latlong = projection.fromWgs84(tR_latlong);

        MapPos bR_latlong = new MapPos(bRLatLng.longitude, bRLatLng.latitude);
        bR_latlong = projection.fromWgs84(bR_latlong);


        // Corners go in the order bottom-left, top-left, top-right, bottom-right. texlatlongs
        // below uses the same order, since entries are matched index by index.
        MapPosVector latlongs = new MapPosVector();
        latlongs.add(bl_latlong);
        latlongs.add(tL_latlong);
        latlongs.add(tR_latlong);
        latlongs.add(bR_latlong);

        // Bitmap pixel coordinates, with the y axis flipped
        ScreenPosVector texlatlongs = new ScreenPosVector();
        // Screen positions count y downward from the top, and subtracting them from the height
        // makes them count upward. With a 512-pixel-high bitmap, y 0 becomes 512 and y 512 becomes
        // 0.
        texlatlongs.add(new ScreenPos(
                bottomLScreenPos.getScreenPosX(),
                height - bottomLScreenPos.getScreenPosY()
        ));
        texlatlongs.add(new ScreenPos(
                topLScreenPos.getScreenPosX(),
                height - topLScreenPos.getScreenPosY()
        ));
        texlatlongs.add(new ScreenPos(
                topRScreenPos.getScreenPosX(),
                height - topRScreenPos.getScreenPosY()
        ));
        texlatlongs.add(new ScreenPos(
                bottomRScreenPos.getScreenPosX(),
                height - bottomRScreenPos.getScreenPosY()
        ));
        BitmapOverlayRasterTileDataSource bitmapOverlayRasterTileDataSource = new BitmapOverlayRasterTileDataSource(
                rasterOptions.getGeneratedTilesMinZoom(),
                rasterOptions.getGeneratedTilesMaxZoom(),
                bitmap,
                projection,
                latlongs,
                texlatlongs
        );
        RasterTileLayer rasterLayer = null;
        // With a persistent cache, the overlay source is wrapped so that tiles are kept in a file
        // named by getPersistentCacheName under the app's files directory. Otherwise tiles come
        // straight from the overlay source.
        if(rasterOptions.isPersistentCacheTile()) {
            String persistentCacheName = rasterOptions.getPersistentCacheName();
            PersistentCacheTileDataSource persistentCacheTileDataSource = new PersistentCacheTileDataSource(
                    bitmapOverlayRasterTileDataSource,
                    new File(context.getFilesDir(), persistentCacheName).getAbsolutePath()
            );
            rasterLayer = new RasterTileLayer(persistentCacheTileDataSource);
        } else {
            rasterLayer = new RasterTileLayer(bitmapOverlayRasterTileDataSource);
        }
        // This visible zoom range only limits where the layer is drawn; it is separate from the
        // min and max zoom at which tiles are generated above.
        rasterLayer.setVisibleZoomRange(new MapRange(
                visibility.getVisibleMinZoom(),
                visibility.getVisibleMaxZoom()
        ));
        rasterLayer.setTextureCacheCapacity(rasterOptions.getTextureCacheCapacityInBytes());
        rasterLayer.setVisible(visibility.isVisible());
        rasterLayer.setOpacity(visibility.getOpacity());
        rasterLayer.setPreloading(rasterOptions.isPreLoading());
        rasterLayer.setZoomLevelBias(rasterOptions.getZoomLevelBias());
        rasterLayer.setTileSubstitutionPolicy(rasterOptions.getTileSubstitutionPolicy());
        rasterLayer.setSynchronizedRefresh(rasterOptions.isSynchronizedRefresh());
        rasterLayer.setUpdatePriority(rasterOptions.getPriority());
        rasterLayer.setCullDelay(rasterOptions.getCullDelayMilliSeconds());
        return rasterLayer;
    }


}
