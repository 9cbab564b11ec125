/*
 * Pairs a geographic position with a screen position, both parsed from one flat map, so that map
 * must hold the keys each parser reads.
 */
package app.layers.data;

import app.map.overlay.LatLng;

import java.util.Map;

public class RasterPoint {
    public final LatLng latLng;
    public final RasterScreenPos screenPos;

    public RasterPoint(LatLng latLng, RasterScreenPos screenPos) {
        this.latLng = latLng;
        this.screenPos = screenPos;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public RasterScreenPos getScreenPos() {
        return screenPos;
    }

    /**
     * No null check: a null map is passed straight to both parsers.
     */
    public static RasterPoint fromMap(final Map<String, Object> data) {
        return new RasterPoint(LatLng.fromMap(data), RasterScreenPos.fromMap(data));
    }
}
