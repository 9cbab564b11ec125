/*
 * Holds the settings and overlay items of a clustered map layer, built from a loosely typed
 * key/value map. fromMap reads each setting by key, parsing numbers from their string form, and
 * decodes an optional image or falls back to a shared circle-dot icon. It then hands the raw
 * marker, point and balloon lists to the constructor, which converts each entry through that item
 * type's own fromMap. The layer reports markers, points and balloon popups, and gives fresh empty
 * lists for polylines and texts.
 */
package app.layers.data;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.rallevia.utils.BitmapUtils;

import app.icons.MapIcons;
import app.map.overlay.BalloonPopupOptions;
import app.map.overlay.LineOptions;
import app.map.overlay.MarkerOptions;
import app.map.overlay.PointMarker;
import app.map.overlay.TextMarker;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ClusterLayerData extends LayerData {

    /**
     * Public and mutable; getMarkers returns this same list, so a caller that edits it changes the
     * layer's contents.
     */
    public List<MarkerOptions> markers;
    public List<PointMarker> points;
    public List<BalloonPopupOptions> balloonPopups;


    public final boolean animatedClusters;
    public final Bitmap bitmap;
    /**
     * Parsed with Long.parseLong from the value's string form, as is textColor.
     */
    public final long backgroundColor;
    public final float bitmapSize;
    public final int clusterSize;
    public final float maxClusterZoom;
    public final float minClusterPixelDistance;
    /**
     * Read from the "spTextSize" key and returned by getSpTextSize.
     */
    public final float textSize;
    public final long textColor;

    /**
     * Each list argument must be non-null, since size() is called on it directly. Entries are
     * converted in order, and an empty list gives an empty overlay list.
     */
    public ClusterLayerData(final LayerVisibility visibility, final int clusterSize, final boolean animatedClusters, final float maxClusterZoom, final float minClusterPixelDistance, final float textSize, final long textColor, final long backgroundColor, final Bitmap bitmap, final float bitmapSize, final List<Map<String, Object>> markers, final List<Map<String, Object>> points, final List<Map<String, Object>> balloonPopups) {
        super(visibility);

        this.clusterSize = clusterSize;
        this.animatedClusters = animatedClusters;
        this.maxClusterZoom = maxClusterZoom;
        this.minClusterPixelDistance = minClusterPixelDistance;
        this.textSize = textSize;
        this.textColor = textColor;
        this.backgroundColor = backgroundColor;
        this.bitmap = bitmap;
        this.bitmapSize = bitmapSize;

        this.markers = new ArrayList<>();
        for (int i = 0; i < markers.size(); i++) {
            this.markers.add(MarkerOptions.fromMap(markers.get(i)));
        }
        this.points = new ArrayList<>();
        for (int i = 0; i < points.size(); i++) {
            this.points.add(PointMarker.fromMap(points.get(i)));
        }
        this.balloonPopups = new ArrayList<>();
        for (int i = 0; i < balloonPopups.size(); i++) {
            this.balloonPopups.add(BalloonPopupOptions.fromMap(balloonPopups.get(i)));
        }
    }

    /**
     * A null map gives null. A missing numeric key turns into the text "null" and
     * Integer/Float/Long parsing then throws NumberFormatException. A missing
     * "setAnimatedClusters" throws NullPointerException on unboxing. Going through String.valueOf
     * lets an Integer 5 parse as clusterSize 5, but a Double 5.0 becomes "5.0" and
     * Integer.parseInt rejects it.
     */
    public static ClusterLayerData fromMap(final Map<?, ?> data) {
        if (data == null) return null;
        Bitmap bitmap = null;
        final byte[] byteArray = (byte[]) data.get("bitmapByteArray");
        // An absent or zero-length byte array falls through to the default icon rather than
        // attempting a decode.
        if (byteArray != null && byteArray.length != 0) {
            // Decodes the bytes with BitmapFactory, then passes the result through the library's
            // bitmap type and back, so the stored value is an Android Bitmap.
            bitmap = BitmapUtils.createAndroidBitmapFromBitmap(BitmapUtils.createBitmapFromAndroidBitmap(BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length)));
        } else {
            bitmap = MapIcons.getInstance().getCircleDotIcon();
        }
        return new ClusterLayerData(
                LayerVisibility.fromMap(data),
                Integer.parseInt(String.valueOf(data.get("clusterSize"))),
                (Boolean) data.get("setAnimatedClusters"),
                Float.parseFloat(String.valueOf(data.get("maxClusterZoom"))),
                Float.parseFloat(String.valueOf(data.get("minClusterPixelDistance"))),
                Float.parseFloat(String.valueOf(data.get("spTextSize"))),
                Long.parseLong(String.valueOf(data.get("textColor"))),
                Long.parseLong(String.valueOf(data.get("backgroundColor"))),
                bitmap,
                Float.parseFloat(String.valueOf(data.get("bitmapSize"))),
                (List<Map<String, Object>>) data.get("markers"),
                (List<Map<String, Object>>) data.get("points"),
                (List<Map<String, Object>>) data.get("balloonPopups")
        );
    }

    /**
     * Only delegates to LayerData; the value is the visibility parsed from the same map.
     */
    @Override
    public LayerVisibility getVisibility() {
        return super.getVisibility();
    }

    @Override
    public LayerType getLayerType() {
        return LayerType.B_CLUSTER_LAYER;
    }

    @Override
    public List<MarkerOptions> getMarkers() {
        return this.markers;
    }


    @Override
    public List<PointMarker> getPoints() {
        return this.points;
    }

    /**
     * A new empty list on every call, so anything added to it is not kept by the layer.
     */
    @Override
    public List<LineOptions> getPolylines() {
        return new ArrayList<>();
    }

    @Override
    public List<TextMarker> getTexts() {
        return new ArrayList<>();
    }

    @Override
    public List<BalloonPopupOptions> getBalloonPopups() {
        return this.balloonPopups;
    }


    public Bitmap getBitmap() {
        return this.bitmap;
    }

    public long getBackgroundColor() {
        return this.backgroundColor;
    }

    public float getBitmapSize() {
        return this.bitmapSize;
    }

    public int getClusterSize() {
        return this.clusterSize;
    }

    public float getMaxClusterZoom() {
        return this.maxClusterZoom;
    }

    public float getMinClusterPixelDistance() {
        return this.minClusterPixelDistance;
    }

    public float getSpTextSize() {
        return this.textSize;
    }

    public long getTextColor() {
        return this.textColor;
    }

    public boolean isAnimatedClusters() {
        return this.animatedClusters;
    }

}
