// Stand-in for the map SDK's ReverseGeocodingService base class: a native handle for the reverse geocoding services; the native engine is not rebuilt.
package com.rallevia.geocoding;

public class ReverseGeocodingService {
    public transient long swigCPtr;
    public transient boolean swigCMemOwn;

    public ReverseGeocodingService(long cPtr, boolean cMemoryOwn) {
        swigCPtr = cPtr;
        swigCMemOwn = cMemoryOwn;
    }

    public synchronized void delete() {
        swigCPtr = 0;
        swigCMemOwn = false;
    }
}
