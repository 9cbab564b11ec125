// Stand-in for the map SDK's Layer: the base of the map layers (visibility, opacity, zoom range, priority).
package com.rallevia.layers;

import com.rallevia.core.MapRange;

public abstract class Layer {
    private boolean visible = true;
    private float opacity = 1.0f;
    private MapRange visibleZoomRange = new MapRange(0, 24);
    private int updatePriority;

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public float getOpacity() {
        return opacity;
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    public MapRange getVisibleZoomRange() {
        return visibleZoomRange;
    }

    public void setVisibleZoomRange(MapRange visibleZoomRange) {
        this.visibleZoomRange = visibleZoomRange;
    }

    public int getUpdatePriority() {
        return updatePriority;
    }

    public void setUpdatePriority(int updatePriority) {
        this.updatePriority = updatePriority;
    }

    // Nothing native to free.
    public void delete() {
    }
}
