/*
 * Turns one TextMarker into a styled Text placed on the map. The constructor copies the marker's
 * anchor, placement, billboard and text settings into a TextStyleBuilder and builds the style. It
 * then projects the marker's WGS84 coordinates into the map projection and creates the Text with
 * the marker's id, visibility and rotation. It also tags the Text with a metadata entry keyed by
 * the marker's meta key, which is also the label's layerName, and holding the id as a string.
 * LabelManager relies on this key both when storing labels and when handling presses.
 */
package app.label;

import com.rallevia.core.MapPos;
import com.rallevia.core.Variant;
import com.rallevia.graphics.Color;
import com.rallevia.projections.Projection;
import com.rallevia.styles.TextMargins;
import com.rallevia.styles.TextStyle;
import com.rallevia.styles.TextStyleBuilder;
import com.rallevia.vectorelements.Text;

import java.util.List;

import app.map.overlay.TextMarker;

public class PoiLabel {

    public final Projection projection;
    public String layerName;

    public TextStyleBuilder styleBuilder;
    public TextStyle style;

    public MapPos position;
    public Text text;


    public PoiLabel(TextMarker marker, Projection proj) {

        projection = proj;
        layerName = marker.getMetaKey();

        styleBuilder = new TextStyleBuilder();

        // Anchor
        styleBuilder.setAnchorPoint((float) marker.getAnchorX(), (float) marker.getAnchorY());
        styleBuilder.setPlacementPriority(marker.getPlacementPriority());
        styleBuilder.setOrientationMode(marker.getBillboardOrientation());

        // Billboard
        styleBuilder.setScalingMode(marker.getBillboardScaling());
        styleBuilder.setScaleWithDPI(marker.isScaleWithDPI());
        styleBuilder.setHideIfOverlapped(marker.isHideIfOverlapped());
        styleBuilder.setCausesOverlap(marker.isCauseOverlap());
        styleBuilder.setFlippable(marker.isSetFlippable());
        styleBuilder.setRenderScale((float) marker.getRenderScale());

        // Text style

        styleBuilder.setBreakLines(marker.isBreakLines());
        styleBuilder.setBorderWidth((float) marker.getBorderWidth());
        styleBuilder.setFontSize((float) marker.getFontSize());
        styleBuilder.setStrokeWidth((float) marker.getStrokeWidth());
        styleBuilder.setTextField(marker.getTextField());

        // The list needs at least four entries; indexes 0 to 3 are passed to TextMargins in that
        // order.
        List<Integer> margins = marker.getTextMargins();
        styleBuilder.setTextMargins(
                new TextMargins(
                        margins.get(0),
                        margins.get(1),
                        margins.get(2),
                        margins.get(3)
                )
        );

        // A code of -1 leaves the builder's own color in place, and any other code is cast to int
        // and applied. The background, stroke and border colors below follow the same rule.
        if (marker.getColorCode() != -1) {
            Color color = new Color((int) marker.getColorCode());
            styleBuilder.setColor(color);
        }

        if (marker.getBackgroundColorCode() != -1) {
            Color color = new Color((int) marker.getBackgroundColorCode());
            styleBuilder.setBackgroundColor(color);
        }

        if (marker.getStrokeColorCode() != -1) {
            Color color = new Color((int) marker.getStrokeColorCode());
            styleBuilder.setStrokeColor(color);
        }

        if (marker.getBorderColorCode() != -1) {
            Color color = new Color((int) marker.getBorderColorCode());
            styleBuilder.setBorderColor(color);
        }

        style = styleBuilder.buildStyle();

        // Position
        double lat = marker.getLatitude();
        double lng = marker.getLongitude();
        // MapPos takes longitude first, so a marker at latitude 48.2 and longitude 16.4 becomes
        // MapPos(16.4, 48.2) before projection.
        position = projection.fromWgs84(new MapPos(lng, lat));

        // Text
        text = new Text(position, style, marker.getTextField());
        text.setId(marker.getTextId());
        text.setVisible(marker.isVisible());
        text.setRotation((float)marker.getRotation());
        // onTextPressed parses this string back to a long, so the value must stay the plain id.
        text.setMetaDataElement(marker.getMetaKey(), Variant.fromString(String.valueOf(marker.getTextId())));

    }

    public String getLayerName() {
        return layerName;
    }

    public Text getText() {
        return text;
    }

    /**
     * The id is read from the Text, which holds the marker's text id set in the constructor.
     */
    public long getId() {
        return text.getId();
    }
}
