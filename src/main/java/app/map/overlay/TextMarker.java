/*
 * Describes one text label on the map, including its position, anchor, colors, border, stroke,
 * font, margins and placement flags, all parsed from a loosely typed map by fromMap. Billboard
 * orientation and scaling arrive as integer indexes and are turned into the rendering library's
 * enum values only when their getters are called. Unlike the point marker, it holds no native
 * resource, so there is nothing to release.
 */
package app.map.overlay;

import com.rallevia.styles.BillboardOrientation;
import com.rallevia.styles.BillboardScaling;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class TextMarker {
    public long textId;
    public String metaKey;
    public double latitude;
    public double longitude;
    public double anchorX;
    public double anchorY;
    public int placementPriority;
    public long colorCode;
    public long backgroundColorCode;
    public long borderColorCode;
    public double borderWidth;
    public boolean breakLines;
    public double fontSize;
    public long strokeColorCode;
    public double strokeWidth;
    public String textField;
    /**
     * Four margin values. fromMap fills in zeros when none are given, but a supplied list is kept
     * as it is, whatever its length.
     */
    public List<Integer> textMargins;
    /**
     * Stored as given; an index outside the known cases is not rejected and maps to the fallback
     * value in getBillboardOrientation, as the scaling index does in getBillboardScaling.
     */
    public int billboardOrientationIndex;
    public int billboardScalingModeIndex;
    public boolean scaleWithDPI;
    public boolean hideIfOverlapped;
    public boolean causeOverlap;
    public boolean setFlippable;
    public double renderScale;
    public boolean visible;
    public double rotation;

    public TextMarker(long textId, String metaKey, double latitude, double longitude, double anchorX, double anchorY,
                      int placementPriority, long colorCode, long backgroundColorCode, long borderColorCode, double borderWidth,
                      boolean breakLines, double fontSize, long strokeColorCode, double strokeWidth, String textField, List<Integer> textMargins,
                      int billboardOrientationIndex, int billboardScalingModeIndex, boolean scaleWithDPI, boolean hideIfOverlapped, boolean causeOverlap,
                      boolean setFlippable, double renderScale, boolean visible, double rotation) {
        this.textId = textId;
        this.metaKey = metaKey;
        this.latitude = latitude;
        this.longitude = longitude;
        this.anchorX = anchorX;
        this.anchorY = anchorY;
        this.placementPriority = placementPriority;
        this.colorCode = colorCode;
        this.backgroundColorCode = backgroundColorCode;
        this.borderColorCode = borderColorCode;
        this.borderWidth = borderWidth;
        this.breakLines = breakLines;
        this.fontSize = fontSize;
        this.strokeColorCode = strokeColorCode;
        this.strokeWidth = strokeWidth;
        this.textField = textField;
        this.textMargins = textMargins;
        this.billboardOrientationIndex = billboardOrientationIndex;
        this.billboardScalingModeIndex = billboardScalingModeIndex;
        this.scaleWithDPI = scaleWithDPI;
        this.hideIfOverlapped = hideIfOverlapped;
        this.causeOverlap = causeOverlap;
        this.setFlippable = setFlippable;
        this.renderScale = renderScale;
        this.visible = visible;
        this.rotation = rotation;
    }

    /**
     * Returns null when the map or its "location" entry is missing. Every other key except
     * textMargins is required: a missing boolean, int or double throws NullPointerException on
     * unboxing. A value of another boxed type throws ClassCastException, for example fontSize
     * given as Integer 12 rather than Double 12.0.
     */
    public static TextMarker fromMap(Map<?, ?> textMarkerMap) {
        if(textMarkerMap == null) return null;
        Map<String, Object> locationMap = (Map) textMarkerMap.get("location");
        if(locationMap == null) return null;
        double latitude = (double) locationMap.get("latitude");
        double longitude = (double) locationMap.get("longitude");

        // A new mutable list, so each marker gets its own default margins.
        List<Integer> textMargins = new ArrayList<Integer>(Arrays.asList(0,0,0,0));
        if (textMarkerMap.containsKey("textMargins")) {
            Object textMarginsObject = textMarkerMap.get("textMargins");
            if(textMarginsObject != null)
                textMargins = (List<Integer>) textMarginsObject;
        }
        // The id and the four colors are parsed from their string form, so Integer, Long or
        // numeric strings all work. metaKey and textField use String.valueOf, so a missing entry
        // becomes the text "null" rather than null.
        return new TextMarker(
                Long.parseLong(String.valueOf(textMarkerMap.get("textId"))),
                String.valueOf(textMarkerMap.get("metaKey")),
                latitude,
                longitude,
                (double) textMarkerMap.get("anchorX"),
                (double) textMarkerMap.get("anchorY"),
                (int) textMarkerMap.get("placementPriority"),
                Long.parseLong(String.valueOf(textMarkerMap.get("colorCode"))),
                Long.parseLong(String.valueOf(textMarkerMap.get("backgroundColorCode"))),
                Long.parseLong(String.valueOf(textMarkerMap.get("borderColorCode"))),
                (double) textMarkerMap.get("borderWidth"),
                (boolean) textMarkerMap.get("breakLines"),
                (double) textMarkerMap.get("fontSize"),
                Long.parseLong(String.valueOf(textMarkerMap.get("strokeColorCode"))),
                (double) textMarkerMap.get("strokeWidth"),
                String.valueOf(textMarkerMap.get("textField")),
                textMargins,
                (int) textMarkerMap.get("billboardOrientationIndex"),
                (int) textMarkerMap.get("billboardScalingModeIndex"),
                (boolean) textMarkerMap.get("scaleWithDPI"),
                (boolean) textMarkerMap.get("hideIfOverlapped"),
                (boolean) textMarkerMap.get("causeOverlap"),
                (boolean) textMarkerMap.get("setFlippable"),
                (double) textMarkerMap.get("renderScale"),
                (boolean) textMarkerMap.get("visible"),
                (double) textMarkerMap.get("rotation")
        );
    }

    public double getAnchorX() { return anchorX; }

    public double getAnchorY() { return anchorY; }

    public long getBackgroundColorCode() { return backgroundColorCode; }

    /**
     * Maps 0 to FACE_CAMERA and 1 to FACE_CAMERA_GROUND; every other index, including negatives
     * and 2, gives GROUND.
     */
    public BillboardOrientation getBillboardOrientation(){
        switch (billboardOrientationIndex){
            case 0: return BillboardOrientation.BILLBOARD_ORIENTATION_FACE_CAMERA;
            case 1: return BillboardOrientation.BILLBOARD_ORIENTATION_FACE_CAMERA_GROUND;
        }
        return BillboardOrientation.BILLBOARD_ORIENTATION_GROUND;
    }

    /**
     * Index 0 gives CONST_SCREEN_SIZE and 1 gives SCREEN_SIZE; any other value, such as 5 or -1,
     * falls through to WORLD_SIZE.
     */
    public BillboardScaling getBillboardScaling(){
        switch (billboardScalingModeIndex){
            case 0: return BillboardScaling.BILLBOARD_SCALING_CONST_SCREEN_SIZE;
            case 1: return BillboardScaling.BILLBOARD_SCALING_SCREEN_SIZE;
        }
        return BillboardScaling.BILLBOARD_SCALING_WORLD_SIZE;
    }

    public long getBorderColorCode() { return borderColorCode; }

    public double getBorderWidth() { return borderWidth; }

    public long getColorCode() { return colorCode; }

    public double getFontSize() { return fontSize; }

    public long getTextId() { return textId; }

    public double getLatitude() { return latitude; }

    public double getLongitude() { return longitude; }

    public String getMetaKey() { return metaKey; }

    public int getPlacementPriority() { return placementPriority; }

    public double getRenderScale() { return renderScale; }

    public double getRotation() { return rotation; }

    public long getStrokeColorCode() { return strokeColorCode; }

    public double getStrokeWidth() { return strokeWidth; }

    public String getTextField() { return textField; }

    /**
     * Returns the stored list itself, so edits made by the caller change this marker's margins.
     */
    public List<Integer> getTextMargins() { return textMargins; }

    public boolean isBreakLines() { return breakLines; }

    public boolean isCauseOverlap() { return causeOverlap; }

    public boolean isHideIfOverlapped() { return hideIfOverlapped; }

    public boolean isScaleWithDPI() { return scaleWithDPI; }

    public boolean isSetFlippable() { return setFlippable; }

    public boolean isVisible() { return visible; }
}
