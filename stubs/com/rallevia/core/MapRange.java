// Stand-in for the map SDK's MapRange: a min..max range (used for zoom ranges).
package com.rallevia.core;

public class MapRange {
    private final float min;
    private final float max;

    public MapRange(float min, float max) {
        this.min = min;
        this.max = max;
    }

    public float getMin() {
        return min;
    }

    public float getMax() {
        return max;
    }

    @Override
    public String toString() {
        return "MapRange[" + min + ", " + max + "]";
    }
}
