/*
 * Wraps a native route matching result made of a projection and the matched map positions. The
 * native pointer and an ownership flag are kept together. delete, also reached from finalize,
 * frees the native object at most once and only while it is owned. Accessors read through
 * RouteMatchingResultModuleJNI, and equals and hashCode compare the native raw pointer rather than
 * contents.
 */
package com.rallevia.routing;

import com.rallevia.core.MapPosVector;
import com.rallevia.projections.Projection;

public class RouteMatchingResult {
  public transient long swigCPtr;
  public transient boolean swigCMemOwn;

  public RouteMatchingResult(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(RouteMatchingResult obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    // Because ownership is turned off before the native delete and the pointer is zeroed
    // afterwards, repeated calls are no-ops.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        RouteMatchingResultModuleJNI.delete_RouteMatchingResult(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void finalize() {
    delete();
  }

  public long swigGetRawPtr() {
    return RouteMatchingResultModuleJNI.RouteMatchingResult_swigGetRawPtr(swigCPtr, this);
  }

  public RouteMatchingResult(Projection projection, MapPosVector points) {
    // The wrapper owns the native result it creates. A null projection or vector is passed as
    // pointer zero by getCPtr.
    this(RouteMatchingResultModuleJNI.new_RouteMatchingResult(Projection.getCPtr(projection), projection, MapPosVector.getCPtr(points), points), true);
  }

  public MapPosVector getPoints() {
    // Returns a new owning MapPosVector wrapper on each call.
    return new MapPosVector(RouteMatchingResultModuleJNI.RouteMatchingResult_getPoints(swigCPtr, this), true);
  }

  public Projection getProjection() {
    long cPtr = RouteMatchingResultModuleJNI.RouteMatchingResult_getProjection(swigCPtr, this);
    // A zero pointer becomes null. A nonzero one is wrapped in the matching Projection subclass.
    return (cPtr == 0) ? null : Projection.swigCreatePolymorphicInstance(cPtr, true);
  }

  public String toString() {
    return RouteMatchingResultModuleJNI.RouteMatchingResult_toString(swigCPtr, this);
  }

  public boolean equals(Object o) {
    return o instanceof RouteMatchingResult && ((RouteMatchingResult)o).swigGetRawPtr() == this.swigGetRawPtr();
  }

  public int hashCode() {
    // Casting to int drops the high 32 bits, so raw pointer 0x200000008 gives 8. Equal pointers
    // always give equal hashes.
    return (int)swigGetRawPtr();
  }

}
