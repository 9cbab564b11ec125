/*
 * Wraps one map marker built from MarkerOptions. The constructor turns the options into a marker
 * style and projects the WGS84 latitude and longitude into the projection's coordinates. It then
 * creates the marker with its id, visibility, rotation and one metadata entry keyed by the meta
 * key. The projection is kept so setPos can project later moves the same way.
 */
package app.marker;

import com.rallevia.core.MapPos;
import com.rallevia.core.Variant;
import com.rallevia.graphics.Bitmap;
import com.rallevia.graphics.Color;
import com.rallevia.projections.Projection;
import com.rallevia.styles.MarkerStyle;
import com.rallevia.styles.MarkerStyleBuilder;
import com.rallevia.vectorelements.Marker;

import app.map.overlay.MarkerOptions;

public class MarkerElement {
    public final Projection projection;
    public MarkerStyle style;
    public MarkerStyleBuilder styleBuilder;
    public Marker marker;
    public MapPos pos;
    public Bitmap bitmap;
    public String metaKey;
    public Color color;

    public MarkerElement(MarkerOptions markerData, Projection projection) {
        this.projection = projection;
        metaKey = markerData.getMetaKey();
        styleBuilder = new MarkerStyleBuilder();
        styleBuilder.setAnchorPoint((float) markerData.getAnchorX(), (float) markerData.getAnchorY());
        styleBuilder.setPlacementPriority(markerData.getPlacementPriority());
        styleBuilder.setOrientationMode(markerData.getBillboardOrientation());
        styleBuilder.setScalingMode(markerData.getBillboardScaling());
        styleBuilder.setScaleWithDPI(markerData.isScaleWithDPI());
        styleBuilder.setHideIfOverlapped(markerData.isHideIfOverlapped());
        bitmap = markerData.getBitmap();
        if (bitmap != null) {
            styleBuilder.setBitmap(bitmap);
        }
        color = null;
        // A color code of -1 leaves the style without a color. Other codes are narrowed to int, so
        // 0xFFFF0000L (4294901760) becomes -65536 with the same low 32 bits.
        if (markerData.getColorCode() != -1) {
            color = new Color((int) markerData.getColorCode());
            styleBuilder.setColor(color);
        }
        styleBuilder.setSize((float) markerData.getSize());
        styleBuilder.setClickSize((float) markerData.getClickSize());
        style = styleBuilder.buildStyle();
        double lat = markerData.getLatitude();
        double lng = markerData.getLongitude();
        // MapPos takes longitude first as x and latitude second as y.
        pos = this.projection.fromWgs84(new MapPos(lng, lat));
        marker = new Marker(pos, style);
        marker.setId(markerData.getMarkerId());
        marker.setVisible(markerData.isVisible());
        marker.setRotation((float) markerData.getRotation());
        // Stores the id as text under the meta key; MarkerLayer.onMarkerPressed finds that key and
        // parses the id back with Long.parseLong.
        marker.setMetaDataElement(markerData.getMetaKey(), Variant.fromString(String.valueOf(markerData.getMarkerId())));
    }

    public void setVisible(boolean isVisible) {
        this.marker.setVisible(isVisible);
    }

    public Marker getMarker() {
        return marker;
    }

    public long getId() {
        return marker.getId();
    }

    public MapPos getPos() {
        return pos;
    }

    public String getMetaKey() {
        return metaKey;
    }

    public boolean isVisible() {
        return marker.isVisible();
    }

    public void setPos(double lat, double lng) {
        // Calls delete on the previous position before replacing it. The parameters arrive as
        // latitude, longitude, while MapPos receives them swapped.
        pos.delete();
        pos = this.projection.fromWgs84(new MapPos(lng, lat));
        marker.setPos(pos);
    }
}
