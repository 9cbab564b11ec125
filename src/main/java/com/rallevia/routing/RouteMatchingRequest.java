/*
 * Wraps a native route matching request, built from a projection, a vector of map positions and an
 * accuracy in meters. The wrapper holds the native pointer and an ownership flag. delete frees the
 * native object only when the flag is set, and finalize calls delete. Getters read through the
 * native side, and equality and hashing use the native raw pointer, so two wrappers around one
 * native object compare equal.
 */
package com.rallevia.routing;

import com.rallevia.core.MapPosVector;
import com.rallevia.projections.Projection;

public class RouteMatchingRequest {
  public transient long swigCPtr;
  public transient boolean swigCMemOwn;

  public RouteMatchingRequest(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(RouteMatchingRequest obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    // Ownership is cleared before freeing and the pointer is zeroed after, so a later call, for
    // example from finalize, does nothing.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        RouteMatchingRequestModuleJNI.delete_RouteMatchingRequest(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void finalize() {
    delete();
  }

  public long swigGetRawPtr() {
    return RouteMatchingRequestModuleJNI.RouteMatchingRequest_swigGetRawPtr(swigCPtr, this);
  }

  public RouteMatchingRequest(Projection projection, MapPosVector points, float accuracyMeters) {
    // The new native object is owned by this wrapper. Each argument is passed as a pointer paired
    // with its wrapper.
    this(RouteMatchingRequestModuleJNI.new_RouteMatchingRequest(Projection.getCPtr(projection), projection, MapPosVector.getCPtr(points), points, accuracyMeters), true);
  }

  public float getAccuracy() {
    return RouteMatchingRequestModuleJNI.RouteMatchingRequest_getAccuracy(swigCPtr, this);
  }

  public MapPosVector getPoints() {
    // Every call builds a separate MapPosVector wrapper that owns the native vector it receives.
    return new MapPosVector(RouteMatchingRequestModuleJNI.RouteMatchingRequest_getPoints(swigCPtr, this), true);
  }

  public Projection getProjection() {
    long cPtr = RouteMatchingRequestModuleJNI.RouteMatchingRequest_getProjection(swigCPtr, this);
    // Zero becomes null. Otherwise swigCreatePolymorphicInstance chooses the concrete Projection
    // wrapper.
    return (cPtr == 0) ? null : Projection.swigCreatePolymorphicInstance(cPtr, true);
  }

  public String toString() {
    return RouteMatchingRequestModuleJNI.RouteMatchingRequest_toString(swigCPtr, this);
  }

  public boolean equals(Object o) {
    return o instanceof RouteMatchingRequest && ((RouteMatchingRequest)o).swigGetRawPtr() == this.swigGetRawPtr();
  }

  public int hashCode() {
    // Keeps the low 32 bits of the raw pointer: 0x100000010 hashes to 16. Equal raw pointers
    // therefore hash alike, which matches equals.
    return (int)swigGetRawPtr();
  }

}
