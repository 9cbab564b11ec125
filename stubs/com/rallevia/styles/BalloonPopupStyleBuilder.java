// Stand-in for the map SDK's BalloonPopupStyleBuilder: collects popup settings into a BalloonPopupStyle.
package com.rallevia.styles;

import com.rallevia.graphics.Bitmap;
import com.rallevia.graphics.Color;

/**
 * The setters only store values. buildStyle passes just the colour and twelve settings on, so the
 * anchor point, DPI scaling, both overlap flags, the triangle size, all five margins and both wrap
 * flags set here never reach BalloonPopupStyle.
 */
public class BalloonPopupStyleBuilder extends StyleBuilder {
    float attachAnchorPointX;
    float attachAnchorPointY;
    int placementPriority;
    boolean scaleWithDPI;
    boolean hideIfOverlapped;
    boolean causesOverlap;
    Color strokeColor;
    int strokeWidth;
    int triangleHeight;
    int triangleWidth;
    int cornerRadius;
    BalloonPopupMargins buttonMargins;
    boolean titleWrap;
    int titleFontSize;
    BalloonPopupMargins titleMargins;
    Color titleColor;
    boolean descriptionWrap;
    int descriptionFontSize;
    BalloonPopupMargins descriptionMargins;
    Color descriptionColor;
    BalloonPopupMargins rightMargins;
    Color rightColor;
    Bitmap rightImage;
    BalloonPopupMargins leftMargins;
    Color leftColor;
    Bitmap leftImage;

    public void setAttachAnchorPoint(float x, float y) {
        this.attachAnchorPointX = x;
        this.attachAnchorPointY = y;
    }

    public void setPlacementPriority(int placementPriority) {
        this.placementPriority = placementPriority;
    }

    public void setScaleWithDPI(boolean scaleWithDPI) {
        this.scaleWithDPI = scaleWithDPI;
    }

    public void setHideIfOverlapped(boolean hideIfOverlapped) {
        this.hideIfOverlapped = hideIfOverlapped;
    }

    public void setCausesOverlap(boolean causesOverlap) {
        this.causesOverlap = causesOverlap;
    }

    public void setStrokeColor(Color strokeColor) {
        this.strokeColor = strokeColor;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public void setTriangleHeight(int triangleHeight) {
        this.triangleHeight = triangleHeight;
    }

    public void setTriangleWidth(int triangleWidth) {
        this.triangleWidth = triangleWidth;
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public void setButtonMargins(BalloonPopupMargins buttonMargins) {
        this.buttonMargins = buttonMargins;
    }

    public void setTitleWrap(boolean titleWrap) {
        this.titleWrap = titleWrap;
    }

    public void setTitleFontSize(int titleFontSize) {
        this.titleFontSize = titleFontSize;
    }

    public void setTitleMargins(BalloonPopupMargins titleMargins) {
        this.titleMargins = titleMargins;
    }

    public void setTitleColor(Color titleColor) {
        this.titleColor = titleColor;
    }

    public void setDescriptionWrap(boolean descriptionWrap) {
        this.descriptionWrap = descriptionWrap;
    }

    public void setDescriptionFontSize(int descriptionFontSize) {
        this.descriptionFontSize = descriptionFontSize;
    }

    public void setDescriptionMargins(BalloonPopupMargins descriptionMargins) {
        this.descriptionMargins = descriptionMargins;
    }

    public void setDescriptionColor(Color descriptionColor) {
        this.descriptionColor = descriptionColor;
    }

    public void setRightMargins(BalloonPopupMargins rightMargins) {
        this.rightMargins = rightMargins;
    }

    public void setRightColor(Color rightColor) {
        this.rightColor = rightColor;
    }

    public void setRightImage(Bitmap rightImage) {
        this.rightImage = rightImage;
    }

    public void setLeftMargins(BalloonPopupMargins leftMargins) {
        this.leftMargins = leftMargins;
    }

    public void setLeftColor(Color leftColor) {
        this.leftColor = leftColor;
    }

    public void setLeftImage(Bitmap leftImage) {
        this.leftImage = leftImage;
    }

    public BalloonPopupStyle buildStyle() {
        return new BalloonPopupStyle(this);
    }
}
