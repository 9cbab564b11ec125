// Stand-in for the map SDK's Line: a polyline through map positions.
package com.rallevia.vectorelements;

import com.rallevia.core.MapPosVector;
import com.rallevia.geometry.Geometry;
import com.rallevia.geometry.LineGeometry;
import com.rallevia.styles.LineStyle;

public class Line extends VectorElement {
    private final MapPosVector poses;
    private final LineStyle style;

    public Line(MapPosVector poses, LineStyle style) {
        this.poses = poses;
        this.style = style;
    }

    public MapPosVector getPoses() {
        return poses;
    }

    public LineStyle getStyle() {
        return style;
    }

    @Override
    public Geometry getGeometry() {
        return new LineGeometry(poses);
    }
}
