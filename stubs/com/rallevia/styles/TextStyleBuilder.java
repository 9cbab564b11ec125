// Stand-in for the map SDK's TextStyleBuilder: collects text settings into a TextStyle.
package com.rallevia.styles;

import com.rallevia.graphics.Color;

/**
 * The setters only store values. buildStyle passes on just the font size, text field, priority,
 * margins and colours, so the anchor point, orientation, scaling, DPI, overlap, flip, render
 * scale, line breaking, border width and stroke width are dropped.
 */
public class TextStyleBuilder extends StyleBuilder {
    float anchorPointX;
    float anchorPointY;
    int placementPriority;
    BillboardOrientation orientationMode;
    BillboardScaling scalingMode;
    boolean scaleWithDPI;
    boolean hideIfOverlapped;
    boolean causesOverlap;
    boolean flippable;
    float renderScale;
    boolean breakLines;
    float borderWidth;
    float fontSize;
    float strokeWidth;
    String textField;
    TextMargins textMargins;
    Color backgroundColor;
    Color strokeColor;
    Color borderColor;

    public void setAnchorPoint(float x, float y) {
        this.anchorPointX = x;
        this.anchorPointY = y;
    }

    public void setPlacementPriority(int placementPriority) {
        this.placementPriority = placementPriority;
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

    public void setCausesOverlap(boolean causesOverlap) {
        this.causesOverlap = causesOverlap;
    }

    public void setFlippable(boolean flippable) {
        this.flippable = flippable;
    }

    public void setRenderScale(float renderScale) {
        this.renderScale = renderScale;
    }

    public void setBreakLines(boolean breakLines) {
        this.breakLines = breakLines;
    }

    public void setBorderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
    }

    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public void setTextField(String textField) {
        this.textField = textField;
    }

    public void setTextMargins(TextMargins textMargins) {
        this.textMargins = textMargins;
    }

    public void setBackgroundColor(Color backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setStrokeColor(Color strokeColor) {
        this.strokeColor = strokeColor;
    }

    public void setBorderColor(Color borderColor) {
        this.borderColor = borderColor;
    }

    public TextStyle buildStyle() {
        return new TextStyle(this);
    }
}
