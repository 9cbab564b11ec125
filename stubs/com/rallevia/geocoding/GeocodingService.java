// Stand-in for the map SDK's GeocodingService base class: a native handle for the geocoding services; the native engine is not rebuilt.
package com.rallevia.geocoding;

public class GeocodingService {
    public transient long swigCPtr;
    public transient boolean swigCMemOwn;

    public GeocodingService(long cPtr, boolean cMemoryOwn) {
        swigCPtr = cPtr;
        swigCMemOwn = cMemoryOwn;
    }

    public synchronized void delete() {
        swigCPtr = 0;
        swigCMemOwn = false;
    }
}
