/*
 * Holds the overlays of a vector layer, the one layer kind that supplies all five overlay lists.
 * fromMap takes the visibility settings from the same map and hands the five raw lists to the
 * constructor. The constructor converts each raw entry, in order, through its item type's own
 * fromMap. The getters return those stored lists themselves, so changes made through them change
 * the layer.
 */
package app.layers.data;

import app.map.overlay.BalloonPopupOptions;
import app.map.overlay.LineOptions;
import app.map.overlay.MarkerOptions;
import app.map.overlay.PointMarker;
import app.map.overlay.TextMarker;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VectorLayerData extends LayerData {

    public List<MarkerOptions> markers;
    public List<LineOptions> polylines;
    public List<PointMarker> points;
    public List<TextMarker> texts;
    public List<BalloonPopupOptions> balloonPopups;

    public VectorLayerData(
            final LayerVisibility visibility,
            final List<Map<String, Object>> markers,
            final List<Map<String, Object>> polylines,
            final List<Map<String, Object>> points,
            final List<Map<String, Object>> texts,
            final List<Map<String, Object>> balloonPopups) {
        super(visibility);
        // Each list argument must be non-null because size() is called on it directly; empty lists
        // give empty overlay lists.
        this.markers = new ArrayList<>();
        for (int i = 0; i < markers.size(); i++) {
            this.markers.add(MarkerOptions.fromMap(markers.get(i)));
        }
        this.polylines = new ArrayList<>();
        for (int i = 0; i < polylines.size(); i++) {
            this.polylines.add(LineOptions.fromMap(polylines.get(i)));
        }
        this.points = new ArrayList<>();
        for (int i = 0; i < points.size(); i++) {
            this.points.add(PointMarker.fromMap(points.get(i)));
        }
        this.texts = new ArrayList<>();
        for (int i = 0; i < texts.size(); i++) {
            this.texts.add(TextMarker.fromMap(texts.get(i)));
        }
        this.balloonPopups = new ArrayList<>();
        for (int i = 0; i < balloonPopups.size(); i++) {
            this.balloonPopups.add(BalloonPopupOptions.fromMap(balloonPopups.get(i)));
        }
    }

    /**
     * A null map gives null; each list value is cast unchecked, so a value that is not a list
     * throws ClassCastException here.
     */
    public static VectorLayerData fromMap(final Map<?, ?> data) {
        if (data == null) return null;
        return new VectorLayerData(
                LayerVisibility.fromMap(data),
                (List<Map<String, Object>>) data.get("markers"),
                (List<Map<String, Object>>) data.get("polyline"),
                (List<Map<String, Object>>) data.get("points"),
                (List<Map<String, Object>>) data.get("texts"),
                (List<Map<String, Object>>) data.get("balloonPopups")
        );
    }

    /**
     * Only delegates to LayerData.
     */
    @Override
    public LayerVisibility getVisibility() {
        return super.getVisibility();
    }

    @Override
    public LayerType getLayerType() {
        return LayerType.B_VECTOR_LAYER;
    }

    @Override
    public List<MarkerOptions> getMarkers() {
        return this.markers;
    }


    @Override
    public List<PointMarker> getPoints() {
        return this.points;
    }

    @Override
    public List<LineOptions> getPolylines() {
        return this.polylines;
    }

    @Override
    public List<TextMarker> getTexts() {
        return this.texts;
    }

    @Override
    public List<BalloonPopupOptions> getBalloonPopups() {
        return this.balloonPopups;
    }
}
