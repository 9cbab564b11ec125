// Stand-in for the map SDK's MapPos: a map position (x, y, z).
package com.rallevia.core;

public class MapPos {
    private final double x;
    private final double y;
    private final double z;

    public MapPos(double x, double y) {
        this(x, y, 0);
    }

    public MapPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    // Nothing native to free.
    public void delete() {
    }

    @Override
    public String toString() {
        return "MapPos[" + x + ", " + y + ", " + z + "]";
    }
}
