package app.layers.data;

import app.map.overlay.LatLng;

import java.util.Map;

/**
 * The field named visibility holds the LatLng, not a LayerVisibility.
 */
public class RasterPoint {
    public final LatLng visibility;
    public final RasterScreenPos screenPos;

    public RasterPoint(LatLng visibility, RasterScreenPos screenPos) {
        this.visibility = visibility;
        this.screenPos = screenPos;
    }

    public LatLng getVisibility() {
        return visibility;
    }

    public RasterScreenPos getScreenPos() {
        return screenPos;
    }

    /**
     * Both parts are read from one flat map, which must be non-null.
     */
    public static RasterPoint fromMap(final Map<String, Object> data) {
        return new RasterPoint(LatLng.fromMap(data), RasterScreenPos.fromMap(data));
    }
}
