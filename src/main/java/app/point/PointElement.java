/*
 * Builds one map point from a PointMarker. The style takes the marker's bitmap, color, size and
 * click size, and the position is projected from WGS84. The point gets the marker's id, and that
 * id is also written as string metadata under the marker's meta key. PointLayer.onPointPressed
 * reads that metadata back to report presses.
 */
package app.point;

import com.rallevia.core.MapPos;
import com.rallevia.core.Variant;
import com.rallevia.graphics.Bitmap;
import com.rallevia.graphics.Color;
import com.rallevia.projections.Projection;
import com.rallevia.styles.PointStyle;
import com.rallevia.styles.PointStyleBuilder;
import com.rallevia.vectorelements.Point;

import app.map.overlay.PointMarker;

public class PointElement {

    final public Projection projection;

    public String layerName;

    public MapPos position;
    public Bitmap bitmap;
    public PointStyleBuilder styleBuilder;
    public Color color;
    public PointStyle style;


    public Point point;

    public PointElement(PointMarker data, Projection projection) {

        this.projection = projection;

        this.layerName = data.getMetaKey();

        styleBuilder = new PointStyleBuilder();
        bitmap = data.getBitmap();
        // Without a bitmap the builder's default look is kept.
        if (bitmap != null) {
            styleBuilder.setBitmap(bitmap);
        }

        color = null;
        // The value -1 marks "no color". Any other code is cast to int, keeping its low 32 bits.
        if (data.getColorCode() != -1L) {
            color = new Color((int) data.getColorCode());
            styleBuilder.setColor(color);
        }

        styleBuilder.setSize((float) data.getSize());

        styleBuilder.setClickSize((float) data.getClickSize());

        style = styleBuilder.buildStyle();

        double latitude = data.getLatitude();
        double longitude = data.getLongitude();


        // MapPos takes longitude as x and latitude as y.
        position = projection.fromWgs84(new MapPos(longitude, latitude));
        point = new Point(position, style);

        point.setId(data.getPointId());

        // The point id is stored under the layer's meta key so presses can be traced back
        point.setMetaDataElement(data.getMetaKey(), Variant.fromString(String.valueOf(data.getPointId())));

    }


    public String getLayerName() {
        return layerName;
    }

    public Point getPoint() {
        return point;
    }

    public long getId() {
        return point.getId();
    }

}
