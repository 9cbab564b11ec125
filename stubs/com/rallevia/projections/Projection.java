// Stand-in for the map SDK's Projection: converts between WGS84 and map coordinates.
package com.rallevia.projections;

import com.rallevia.core.MapPos;

public abstract class Projection {
    public transient long swigCPtr;
    public transient boolean swigCMemOwn;

    protected Projection() {
    }

    protected Projection(long cPtr, boolean cMemoryOwn) {
        swigCPtr = cPtr;
        swigCMemOwn = cMemoryOwn;
    }

    public static long getCPtr(Projection obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    // The stand-in knows one projection, so a native handle is wrapped as EPSG3857.
    public static Projection swigCreatePolymorphicInstance(long cPtr, boolean cMemoryOwn) {
        return (cPtr == 0) ? null : new EPSG3857(cPtr, cMemoryOwn);
    }

    // x is longitude and y latitude, in degrees.
    public abstract MapPos fromWgs84(MapPos wgs84);

    public abstract MapPos toWgs84(MapPos pos);
}
