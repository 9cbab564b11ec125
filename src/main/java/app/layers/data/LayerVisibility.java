/*
 * Immutable visibility and interaction settings, read from the same map that carries the rest of a
 * layer's data.
 */
package app.layers.data;

import java.util.Map;

public class LayerVisibility {
    public final boolean enableOnClicked;
    public final boolean visible;
    public final float visibleMaxZoom;
    public final float visibleMinZoom;
    public final float opacity;

    public LayerVisibility(final boolean enableOnClicked, final boolean visible, final float visibleMaxZoom, final float visibleMinZoom, final float opacity) {
        this.enableOnClicked = enableOnClicked;
        this.visible = visible;
        this.visibleMaxZoom = visibleMaxZoom;
        this.visibleMinZoom = visibleMinZoom;
        this.opacity = opacity;
    }

    /**
     * A null map gives null. The two flags are cast straight to Boolean, so a missing key throws
     * NullPointerException on unboxing. The zoom limits and opacity are parsed from their string
     * form, so an Integer 1 and a Double 1.0 both become 1.0f, while a missing key becomes "null"
     * and throws NumberFormatException.
     */
    public static LayerVisibility fromMap(final Map<?, ?> data) {
        if (data == null) return null;
        return new LayerVisibility(
                (Boolean) data.get("enableOnClicked"),
                (Boolean) data.get("visible"),
                Float.parseFloat(String.valueOf(data.get("visibleMaxZoom"))),
                Float.parseFloat(String.valueOf(data.get("visibleMinZoom"))),
                Float.parseFloat(String.valueOf(data.get("opacity")))
        );
    }

    public float getVisibleMaxZoom() {
        return this.visibleMaxZoom;
    }

    public float getVisibleMinZoom() {
        return this.visibleMinZoom;
    }

    public boolean isEnableOnClicked() {
        return this.enableOnClicked;
    }


    public boolean isVisible() {
        return this.visible;
    }

    public float getOpacity() {
        return this.opacity;
    }
}
