/*
 * Turns each group of clustered map elements into one element drawn in their place, choosing a
 * marker, point or balloon popup from the first element's type. Marker and point clusters get
 * their element count drawn onto a copy of the configured bitmap, while popup clusters show the
 * count as their title. Built styles are cached by element count, so all clusters of the same size
 * share one style. A cluster of one reuses the original element's style, metadata key and id.
 * Larger clusters store their count in metadata, which VectorClickListener reads to zoom in.
 */
package app.layers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.rallevia.core.MapPos;
import com.rallevia.core.Variant;
import com.rallevia.graphics.Color;
import com.rallevia.layers.ClusterElementBuilder;
import com.rallevia.styles.BalloonPopupMargins;
import com.rallevia.styles.BalloonPopupStyle;
import com.rallevia.styles.BalloonPopupStyleBuilder;
import com.rallevia.styles.MarkerStyle;
import com.rallevia.styles.MarkerStyleBuilder;
import com.rallevia.styles.PointStyle;
import com.rallevia.styles.PointStyleBuilder;
import com.rallevia.utils.BitmapUtils;
import com.rallevia.vectorelements.BalloonPopup;
import com.rallevia.vectorelements.Marker;
import com.rallevia.vectorelements.Point;
import com.rallevia.vectorelements.VectorElement;
import com.rallevia.vectorelements.VectorElementVector;

import java.util.HashMap;
import java.util.Map;

import app.layers.data.ClusterLayerData;
import app.util.AppUtils;

public class ClusterStyleBuilder extends ClusterElementBuilder {
    /**
     * Supplies the base bitmap, its display size, the label text size and colour, and the popup
     * background colour.
     */
    public ClusterLayerData config;
    public Context context;
    /**
     * These caches are keyed by element count and only ever receive puts in this class, so each
     * distinct count builds its style once for the life of this builder.
     */
    @SuppressLint("UseSparseArrays")
    public Map<Integer, MarkerStyle> markerStyleCache = new HashMap<>();
    public Map<Integer, PointStyle> pointStyleCache = new HashMap<>();
    public Map<Integer, BalloonPopupStyle> popupStyleCache = new HashMap<>();

    public ClusterStyleBuilder(Context context, ClusterLayerData config) {
        this.context = context;
        this.config = config;
    }

    /**
     * Copies the configured bitmap into a mutable ARGB_8888 bitmap so the shared source stays
     * unchanged. It then draws the label centred horizontally, with its baseline at 68% of the
     * height; on a 100 by 100 bitmap the text is anchored at x 50, y 68.
     */
    public final Bitmap createLabelBitmap(String label) {
        Bitmap bitmap = config.getBitmap().copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(AppUtils.spToPx(context, config.getSpTextSize()));
        paint.setColor((int) config.getTextColor());
        canvas.drawText(label, (float) (1.0 * bitmap.getWidth() / 2), (float) (bitmap.getHeight() * 0.68), paint);
        return bitmap;
    }

    /**
     * A single-element cluster always takes the original marker's style in place of any cached
     * one, so the cache fills only for counts above one. That single element must be a Marker
     * whose first metadata entry holds a long, and that key and value are copied over with the
     * value becoming the new marker's id.
     */
    public final Marker createMarkerCluster(MapPos mapPos, VectorElementVector elements) {
        MarkerStyle clusterStyle = markerStyleCache.get((int) elements.size());
        // If only one element in cluster, used it's style instead
        if (elements.size() == 1) {
            clusterStyle = ((Marker) elements.get(0)).getStyle();
        }
        if (clusterStyle == null) {
            Bitmap bitmapIcon = createLabelBitmap(Integer.toString((int) elements.size()));
            MarkerStyleBuilder markerStyleBuilder = new MarkerStyleBuilder();
            markerStyleBuilder.setBitmap(BitmapUtils.createBitmapFromAndroidBitmap(bitmapIcon));
            markerStyleBuilder.setSize(config.getBitmapSize());
            // The priority falls as the count grows: a cluster of 12 gets -12 and a cluster of 3
            // gets -3.
            markerStyleBuilder.setPlacementPriority(-(int) elements.size());
            clusterStyle = markerStyleBuilder.buildStyle();
            markerStyleCache.put((int) elements.size(), clusterStyle);
        }
        Marker marker = new Marker(mapPos, clusterStyle);
        if (elements.size() == 1) {
            Marker originalMarker = (Marker) elements.get(0);
            String metaDataKey = originalMarker.getMetaData().get_key(0);
            long originalMetaDataValue = originalMarker.getMetaDataElement(metaDataKey).getLong();
            marker.setMetaDataElement(metaDataKey, new Variant(originalMetaDataValue));
            marker.setId(originalMetaDataValue);
        } else {
            // VectorClickListener reads the count stored under cluster_marker to choose between
            // zooming in and passing the press on.
            marker.setMetaDataElement("cluster_marker", new Variant(elements.size()));
        }

        return marker;
    }

    /**
     * Builds a new cluster.
     *
     * @param mapPos   cluster position.
     * @param elements elements contained in this cluster.
     * @return the new cluster.
     */
    @Override
    public VectorElement buildClusterElement(MapPos mapPos, VectorElementVector elements) {
        // Only the first element is checked, so every element of a cluster is taken to be of its
        // type. The list must not be empty, and any other type, such as a Text, yields null.
        VectorElement element = elements.get(0);
        if (element instanceof Marker) {
            return createMarkerCluster(mapPos, elements);
        } else if (element instanceof Point) {
            return createPointCluster(mapPos, elements);
        } else if (element instanceof BalloonPopup) {
            return createPopupCluster(mapPos, elements);
        }
        return null;
    }

    /**
     * Works like the marker version but sets no placement priority and stores the count under
     * cluster_point. A single element must be a Point with a long in its first metadata entry.
     */
    public final Point createPointCluster(MapPos mapPos, VectorElementVector elements) {
        PointStyle clusterStyle = pointStyleCache.get((int) elements.size());
        // If only one element in cluster, used it's style instead
        if (elements.size() == 1) {
            clusterStyle = ((Point) elements.get(0)).getStyle();
        }
        if (clusterStyle == null) {
            Bitmap bitmapIcon = createLabelBitmap(Integer.toString((int) elements.size()));
            PointStyleBuilder pointStyleBuilder = new PointStyleBuilder();
            pointStyleBuilder.setBitmap(BitmapUtils.createBitmapFromAndroidBitmap(bitmapIcon));
            pointStyleBuilder.setSize(config.getBitmapSize());
            clusterStyle = pointStyleBuilder.buildStyle();
            pointStyleCache.put((int) elements.size(), clusterStyle);
        }

        Point point = new Point(mapPos, clusterStyle);
        if (elements.size() == 1) {
            Point originalPoint = (Point) elements.get(0);
            String metaDataKey = originalPoint.getMetaData().get_key(0);
            long originalMetaDataValue = originalPoint.getMetaDataElement(metaDataKey).getLong();
            point.setMetaDataElement(metaDataKey, new Variant(originalMetaDataValue));
            point.setId(originalMetaDataValue);
        } else {
            point.setMetaDataElement("cluster_point", new Variant(elements.size()));
        }
        return point;
    }

    public final BalloonPopup createPopupCluster(MapPos mapPos, VectorElementVector elements) {
        BalloonPopupStyle clusterStyle = popupStyleCache.get((int) elements.size());
        // If only one element in cluster, used it's style instead
        if (elements.size() == 1) {
            clusterStyle = ((BalloonPopup) elements.get(0)).getStyle();
        }
        // The popup style does not use the count. It has fixed title margins of 10 and 5, zero
        // side margins, and the configured background colour for the body and both sides, yet it
        // is still cached per count.
        if (clusterStyle == null) {
            BalloonPopupStyleBuilder styleBuilder = new BalloonPopupStyleBuilder();
            styleBuilder.setCornerRadius(0);
            styleBuilder.setTriangleWidth(10);
            styleBuilder.setTriangleHeight(5);

            styleBuilder.setTitleMargins(new BalloonPopupMargins(10, 5, 10, 5));
            styleBuilder.setTitleColor(new Color((int) config.getTextColor()));
            Color bgColor = new Color((int) config.getBackgroundColor());
            styleBuilder.setColor(bgColor);
            styleBuilder.setLeftMargins(new BalloonPopupMargins(0, 0, 0, 0));
            styleBuilder.setLeftColor(bgColor);
            styleBuilder.setRightMargins(new BalloonPopupMargins(0, 0, 0, 0));
            styleBuilder.setRightColor(bgColor);
            clusterStyle = styleBuilder.buildStyle();
            popupStyleCache.put((int) elements.size(), clusterStyle);
        }
        // The count is the title and the description is empty; a cluster of one keeps the popup's own text.
        BalloonPopup popup = elements.size() == 1
                ? new BalloonPopup(mapPos, clusterStyle, ((BalloonPopup) elements.get(0)).getTitle(), ((BalloonPopup) elements.get(0)).getDescription())
                : new BalloonPopup(mapPos, clusterStyle, String.valueOf(elements.size()), "");
        // A single popup carries over its first metadata key and long value, which also becomes
        // the id. Larger clusters store the count under cluster_balloon_popup for the click
        // listener.
        if (elements.size() == 1) {
            BalloonPopup originalPopup = (BalloonPopup) elements.get(0);
            String metaDataKey = originalPopup.getMetaData().get_key(0);
            long originalMetaDataValue = originalPopup.getMetaDataElement(metaDataKey).getLong();
            popup.setMetaDataElement(metaDataKey, new Variant(originalMetaDataValue));
            popup.setId(originalMetaDataValue);
        } else {
            popup.setMetaDataElement("cluster_balloon_popup", new Variant(elements.size()));
        }
        return popup;
    }
}
