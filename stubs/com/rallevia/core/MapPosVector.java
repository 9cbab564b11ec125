// Stand-in for the map SDK's MapPosVector: a list of map positions.
package com.rallevia.core;

import java.util.ArrayList;
import java.util.List;

public class MapPosVector {
    public transient long swigCPtr;
    public transient boolean swigCMemOwn;
    private final List<MapPos> items = new ArrayList<>();

    public MapPosVector() {
    }

    // A handle from the native engine, which is not rebuilt here; the list starts empty.
    public MapPosVector(long cPtr, boolean cMemoryOwn) {
        swigCPtr = cPtr;
        swigCMemOwn = cMemoryOwn;
    }

    public static long getCPtr(MapPosVector obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    public void add(MapPos pos) {
        items.add(pos);
    }

    public MapPos get(int i) {
        return items.get(i);
    }

    public long size() {
        return items.size();
    }
}
