// Stand-in for the map SDK's Billboard: an element drawn at one position with a rotation.
package com.rallevia.vectorelements;

import com.rallevia.core.MapPos;
import com.rallevia.geometry.Geometry;
import com.rallevia.geometry.PointGeometry;

public abstract class Billboard extends VectorElement {
    private MapPos pos;
    private float rotation;

    protected Billboard(MapPos pos) {
        this.pos = pos;
    }

    public MapPos getPos() {
        return pos;
    }

    public void setPos(MapPos pos) {
        this.pos = pos;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    @Override
    public Geometry getGeometry() {
        return new PointGeometry(pos);
    }
}
