// Stand-in for the map SDK's MarkerStyleBuilder: collects marker settings into a MarkerStyle.
package com.rallevia.styles;

import com.rallevia.graphics.Bitmap;

/**
 * The setters store values without checks. Until set, the floats stay 0, the bitmap and enums null
 * and the flags false, while the colour keeps StyleBuilder's default.
 */
public class MarkerStyleBuilder extends StyleBuilder {
    Bitmap bitmap;
    float size;
    float clickSize;
    int placementPriority;
    float anchorPointX;
    float anchorPointY;
    BillboardOrientation orientationMode;
    BillboardScaling scalingMode;
    boolean scaleWithDPI;
    boolean hideIfOverlapped;

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setSize(float size) {
        this.size = size;
    }

    public void setClickSize(float clickSize) {
        this.clickSize = clickSize;
    }

    public void setPlacementPriority(int placementPriority) {
        this.placementPriority = placementPriority;
    }

    public void setAnchorPoint(float x, float y) {
        this.anchorPointX = x;
        this.anchorPointY = y;
    }

    public void setOrientationMode(BillboardOrientation orientationMode) {
        this.orientationMode = orientationMode;
    }

    public void setScalingMode(BillboardScaling scalingMode) {
        this.scalingMode = scalingMode;
    }

    public void setScaleWithDPI(boolean scaleWithDPI) {
        this.scaleWithDPI = scaleWithDPI;
    }

    public void setHideIfOverlapped(boolean hideIfOverlapped) {
        this.hideIfOverlapped = hideIfOverlapped;
    }

    public MarkerStyle buildStyle() {
        return new MarkerStyle(this);
    }
}
