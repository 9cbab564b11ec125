/*
 * Common base of the layer data types: it keeps the visibility settings and requires each subclass
 * to report its layer kind and its five overlay lists, which a subclass may return as empty.
 */
package app.layers.data;

import app.map.overlay.BalloonPopupOptions;
import app.map.overlay.LineOptions;
import app.map.overlay.MarkerOptions;
import app.map.overlay.PointMarker;
import app.map.overlay.TextMarker;

import java.util.List;

public abstract class LayerData {
    public final LayerVisibility visibility;

    public LayerData(final LayerVisibility visibility) {
        this.visibility = visibility;
    }

    public LayerVisibility getVisibility() {
        return this.visibility;
    }

    /**
     * Each subclass returns a fixed constant.
     */
    public abstract LayerType getLayerType();

    public abstract List<MarkerOptions> getMarkers();

    public abstract List<PointMarker> getPoints();

    public abstract List<LineOptions> getPolylines();

    public abstract List<TextMarker> getTexts();

    public abstract List<BalloonPopupOptions> getBalloonPopups();
}
