// Stand-in for the map SDK's RoutingService base class: a native handle for the routing services; the native engine is not rebuilt.
package com.rallevia.routing;

public class RoutingService {
    public transient long swigCPtr;
    public transient boolean swigCMemOwn;

    public RoutingService(long cPtr, boolean cMemoryOwn) {
        swigCPtr = cPtr;
        swigCMemOwn = cMemoryOwn;
    }

    public synchronized void delete() {
        swigCPtr = 0;
        swigCMemOwn = false;
    }
}
