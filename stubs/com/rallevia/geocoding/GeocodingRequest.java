// Stand-in for the map SDK's GeocodingRequest wrapper: a native geocoding request handle; the native engine is not rebuilt.
package com.rallevia.geocoding;

public class GeocodingRequest {
    public transient long swigCPtr;
    public transient boolean swigCMemOwn;

    public GeocodingRequest(long cPtr, boolean cMemoryOwn) {
        swigCPtr = cPtr;
        swigCMemOwn = cMemoryOwn;
    }

    public static long getCPtr(GeocodingRequest obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    public synchronized void delete() {
        swigCPtr = 0;
        swigCMemOwn = false;
    }
}
