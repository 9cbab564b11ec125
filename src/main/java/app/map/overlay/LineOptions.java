/*
 * Settings for one map line: id, meta key, width, visibility, color code, stretch factor, a
 * join-type index and the list of location maps. fromMap builds it from a loosely typed map and
 * returns null when the map is null or has no locations. getLineJoinType turns the stored index
 * into a LineJoinType.
 */
package app.map.overlay;

import com.rallevia.styles.LineJoinType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LineOptions {
    public long lineId;
    public long colorCode;
    public double stretchFactor;
    public String metaKey;
    public double width;
    public boolean visible;
    public int lineJoinTypeIndex;
    public List<Map<String, Double>> locations;

    public LineOptions(long lineId, String metaKey, double width, boolean visible, long colorCode, double stretchFactor,
                       int lineJoinTypeIndex, List<Map<String, Double>> locations) {
        this.lineId = lineId;
        this.metaKey = metaKey;
        this.width = width;
        this.visible = visible;
        this.colorCode = colorCode;
        this.stretchFactor = stretchFactor;
        this.lineJoinTypeIndex = lineJoinTypeIndex;
        this.locations = locations;
    }

    public static LineOptions fromMap(Map<?, ?> lineParams) {
        if (lineParams == null) {
            return null;
        }
        List<Map<String, Double>> locations = new ArrayList<>();
        @SuppressWarnings("unchecked")
        List<Map<String, Double>> paramsLocations = (List<Map<String, Double>>) lineParams.get("locations");
        if (paramsLocations == null || paramsLocations.size() == 0) {
            return null;
        }
        // Copies the references into a new list, so later changes to the caller's list do not
        // reach these options, while the location maps themselves stay shared.
        for (Map<String, Double> mapLocation : paramsLocations) {
            locations.add(mapLocation);
        }
        // Width and stretch factor must be Double and the join index an Integer, since they are
        // cast directly; the id and color code go through their string form.
        return new LineOptions(Long.parseLong(String.valueOf(lineParams.get("lineId"))),
                String.valueOf(lineParams.get("metaKey")), (double) lineParams.get("width"),
                (boolean) lineParams.get("visible"), Long.parseLong(String.valueOf(lineParams.get("colorCode"))),
                (double) lineParams.get("stretchFactor"), (int) lineParams.get("lineJoinTypeIndex"), locations);
    }

    public long getLineId() {
        return lineId;
    }

    public LineJoinType getLineJoinType() {
        // Any index other than 1, 2 or 3, such as 0, -1 or 7, falls back to the round join.
        switch (this.lineJoinTypeIndex) {
            case 1:
                return LineJoinType.LINE_JOIN_TYPE_BEVEL;
            case 2:
                return LineJoinType.LINE_JOIN_TYPE_MITER;
            case 3:
                return LineJoinType.LINE_JOIN_TYPE_NONE;
            default:
                return LineJoinType.LINE_JOIN_TYPE_ROUND;
        }
    }

    public List<Map<String, Double>> getLocations() {
        return locations;
    }

    public String getMetaKey() {
        return metaKey;
    }

    public double getStretchFactor() {
        return stretchFactor;
    }

    public double getWidth() {
        return width;
    }

    public boolean isVisible() {
        return visible;
    }

    public long getColorCode() {
        return colorCode;
    }
}
