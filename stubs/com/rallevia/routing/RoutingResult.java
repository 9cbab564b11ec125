// Stand-in for the map SDK's RoutingResult wrapper: a native routing result handle; the native engine is not rebuilt.
package com.rallevia.routing;

public class RoutingResult {
    public transient long swigCPtr;
    public transient boolean swigCMemOwn;

    public RoutingResult(long cPtr, boolean cMemoryOwn) {
        swigCPtr = cPtr;
        swigCMemOwn = cMemoryOwn;
    }

    public static long getCPtr(RoutingResult obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    public synchronized void delete() {
        swigCPtr = 0;
        swigCMemOwn = false;
    }
}
