// Stand-in for the map SDK's RoutingRequest wrapper: a native routing request handle; the native engine is not rebuilt.
package com.rallevia.routing;

public class RoutingRequest {
    public transient long swigCPtr;
    public transient boolean swigCMemOwn;

    public RoutingRequest(long cPtr, boolean cMemoryOwn) {
        swigCPtr = cPtr;
        swigCMemOwn = cMemoryOwn;
    }

    public static long getCPtr(RoutingRequest obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    public synchronized void delete() {
        swigCPtr = 0;
        swigCMemOwn = false;
    }
}
