// Stand-in for the map SDK's ReverseGeocodingRequest wrapper: a native reverse geocoding request handle; the native engine is not rebuilt.
package com.rallevia.geocoding;

public class ReverseGeocodingRequest {
    public transient long swigCPtr;
    public transient boolean swigCMemOwn;

    public ReverseGeocodingRequest(long cPtr, boolean cMemoryOwn) {
        swigCPtr = cPtr;
        swigCMemOwn = cMemoryOwn;
    }

    public static long getCPtr(ReverseGeocodingRequest obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    public synchronized void delete() {
        swigCPtr = 0;
        swigCMemOwn = false;
    }
}
