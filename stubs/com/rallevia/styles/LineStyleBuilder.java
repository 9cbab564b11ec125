// Stand-in for the map SDK's LineStyleBuilder: collects line settings into a LineStyle.
package com.rallevia.styles;

/**
 * Join and end types stay null until set, and width and stretch factor stay 0 until set.
 */
public class LineStyleBuilder extends StyleBuilder {
    float width;
    float stretchFactor;
    LineJoinType lineJoinType;
    LineEndType lineEndType;

    public void setWidth(float width) {
        this.width = width;
    }

    public void setStretchFactor(float stretchFactor) {
        this.stretchFactor = stretchFactor;
    }

    public void setLineJoinType(LineJoinType lineJoinType) {
        this.lineJoinType = lineJoinType;
    }

    public void setLineEndType(LineEndType lineEndType) {
        this.lineEndType = lineEndType;
    }

    public LineStyle buildStyle() {
        return new LineStyle(this);
    }
}
