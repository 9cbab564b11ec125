// Stand-in for the map SDK's point geometry: one map position.
package com.rallevia.geometry;

import com.rallevia.core.MapPos;

public class PointGeometry extends Geometry {
    private final MapPos pos;

    public PointGeometry(MapPos pos) {
        this.pos = pos;
    }

    public MapPos getPos() {
        return pos;
    }

    @Override
    public MapPos getCenterPos() {
        return pos;
    }
}
