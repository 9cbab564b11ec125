// Stand-in for the map SDK's BalloonPopupStyle: the main settings a BalloonPopupStyleBuilder held when built.
package com.rallevia.styles;

import com.rallevia.graphics.Bitmap;
import com.rallevia.graphics.Color;

/**
 * The fields are final and set once from the builder at buildStyle time, so later setter calls on
 * the builder do not reach a built style. The colour is held by Style.
 */
public class BalloonPopupStyle extends Style {
    private final int placementPriority;
    private final Color strokeColor;
    private final int strokeWidth;
    private final int cornerRadius;
    private final int titleFontSize;
    private final Color titleColor;
    private final int descriptionFontSize;
    private final Color descriptionColor;
    private final Color leftColor;
    private final Bitmap leftImage;
    private final Color rightColor;
    private final Bitmap rightImage;

    BalloonPopupStyle(BalloonPopupStyleBuilder b) {
        super(b.color);
        placementPriority = b.placementPriority;
        strokeColor = b.strokeColor;
        strokeWidth = b.strokeWidth;
        cornerRadius = b.cornerRadius;
        titleFontSize = b.titleFontSize;
        titleColor = b.titleColor;
        descriptionFontSize = b.descriptionFontSize;
        descriptionColor = b.descriptionColor;
        leftColor = b.leftColor;
        leftImage = b.leftImage;
        rightColor = b.rightColor;
        rightImage = b.rightImage;
    }

    public int getPlacementPriority() {
        return placementPriority;
    }

    public Color getStrokeColor() {
        return strokeColor;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    public int getTitleFontSize() {
        return titleFontSize;
    }

    public Color getTitleColor() {
        return titleColor;
    }

    public int getDescriptionFontSize() {
        return descriptionFontSize;
    }

    public Color getDescriptionColor() {
        return descriptionColor;
    }

    public Color getLeftColor() {
        return leftColor;
    }

    public Bitmap getLeftImage() {
        return leftImage;
    }

    public Color getRightColor() {
        return rightColor;
    }

    public Bitmap getRightImage() {
        return rightImage;
    }
}
