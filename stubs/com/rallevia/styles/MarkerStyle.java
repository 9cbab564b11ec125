// Stand-in for the map SDK's MarkerStyle: the settings a MarkerStyleBuilder held when built.
package com.rallevia.styles;

import com.rallevia.graphics.Bitmap;

/**
 * Every setting of MarkerStyleBuilder is copied once when the style is built, and the anchor point
 * arrives as two separate floats.
 */
public class MarkerStyle extends Style {
    private final Bitmap bitmap;
    private final float size;
    private final float clickSize;
    private final int placementPriority;
    private final float anchorPointX;
    private final float anchorPointY;
    private final BillboardOrientation orientationMode;
    private final BillboardScaling scalingMode;
    private final boolean scaleWithDPI;
    private final boolean hideIfOverlapped;

    MarkerStyle(MarkerStyleBuilder b) {
        super(b.color);
        bitmap = b.bitmap;
        size = b.size;
        clickSize = b.clickSize;
        placementPriority = b.placementPriority;
        anchorPointX = b.anchorPointX;
        anchorPointY = b.anchorPointY;
        orientationMode = b.orientationMode;
        scalingMode = b.scalingMode;
        scaleWithDPI = b.scaleWithDPI;
        hideIfOverlapped = b.hideIfOverlapped;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public float getSize() {
        return size;
    }

    public float getClickSize() {
        return clickSize;
    }

    public int getPlacementPriority() {
        return placementPriority;
    }

    public float getAnchorPointX() {
        return anchorPointX;
    }

    public float getAnchorPointY() {
        return anchorPointY;
    }

    public BillboardOrientation getOrientationMode() {
        return orientationMode;
    }

    public BillboardScaling getScalingMode() {
        return scalingMode;
    }

    public boolean isScaleWithDPI() {
        return scaleWithDPI;
    }

    public boolean isHideIfOverlapped() {
        return hideIfOverlapped;
    }
}
