// Stand-in for the map SDK's LineStyle: the settings a LineStyleBuilder held when built.
package com.rallevia.styles;

/**
 * Copies the builder's width, stretch factor, join type and end type once, when the style is
 * built.
 */
public class LineStyle extends Style {
    private final float width;
    private final float stretchFactor;
    private final LineJoinType lineJoinType;
    private final LineEndType lineEndType;

    LineStyle(LineStyleBuilder b) {
        super(b.color);
        width = b.width;
        stretchFactor = b.stretchFactor;
        lineJoinType = b.lineJoinType;
        lineEndType = b.lineEndType;
    }

    public float getWidth() {
        return width;
    }

    public float getStretchFactor() {
        return stretchFactor;
    }

    public LineJoinType getLineJoinType() {
        return lineJoinType;
    }

    public LineEndType getLineEndType() {
        return lineEndType;
    }
}
