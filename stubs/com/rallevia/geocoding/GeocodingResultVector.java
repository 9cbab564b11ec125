// Stand-in for the map SDK's GeocodingResultVector wrapper: a native geocoding result list handle; the native engine is not rebuilt.
package com.rallevia.geocoding;

public class GeocodingResultVector {
    public transient long swigCPtr;
    public transient boolean swigCMemOwn;

    public GeocodingResultVector(long cPtr, boolean cMemoryOwn) {
        swigCPtr = cPtr;
        swigCMemOwn = cMemoryOwn;
    }

    public static long getCPtr(GeocodingResultVector obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    public synchronized void delete() {
        swigCPtr = 0;
        swigCMemOwn = false;
    }
}
