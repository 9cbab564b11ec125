/*
 * Wraps a native routing service object created from a client id, so Java code can request routes
 * from it and can also subclass it. The native address lives in swigCPtr, and an ownership flag
 * decides whether delete frees the native object. finalize, swigDirectorDisconnect and the two
 * ownership methods all act through that flag. The String constructor creates the native object
 * and then connects this Java object to it as its director, so native callers reach
 * calculateRoute, including any Java override, through CartoOnlineRoutingServiceModuleJNI.
 */
package com.rallevia.routing;

import com.rallevia.utils.Log;

import java.io.IOException;

public class CartoOnlineRoutingService extends RoutingService {
  public transient long swigCPtr;

  public CartoOnlineRoutingService(long cPtr, boolean cMemoryOwn) {
    super(cPtr, cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(CartoOnlineRoutingService obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public static CartoOnlineRoutingService swigCreatePolymorphicInstance(long cPtr, boolean cMemoryOwn) {
    if (cPtr == 0) {
      return null;
    }
    // When the native object already has a Java object attached, that object is returned, so a
    // subclass instance keeps its identity and its overrides instead of being replaced by a fresh
    // wrapper.
    CartoOnlineRoutingService cachedInstance = (CartoOnlineRoutingService)CartoOnlineRoutingServiceModuleJNI.CartoOnlineRoutingService_swigGetDirectorObject(cPtr, null);
    if (cachedInstance != null) {
      return cachedInstance;
    }
    // Otherwise the native side reports the concrete class name, which is loaded from this package
    // and built through its (long, boolean) constructor. Any failure to find or construct the
    // class is logged and yields null.
    String swigClassName = CartoOnlineRoutingServiceModuleJNI.CartoOnlineRoutingService_swigGetClassName(cPtr, null);
    try
    {
      Class<?> swigClass = Class.forName("com.rallevia.routing." + swigClassName);
      Class<?>[] swigConstructorParameters = new Class<?>[]{ Long.TYPE, Boolean.TYPE };
      java.lang.reflect.Constructor<?> swigConstructor = swigClass.getDeclaredConstructor(swigConstructorParameters);
      return (CartoOnlineRoutingService)swigConstructor.newInstance(
        new Object[]{ cPtr, cMemoryOwn } );
    }
    catch (Exception e)
    {
      Log.error("Carto Mobile SDK: Could not instantiate class: " + swigClassName + " error: " + e.getMessage());
    }
    return null;
  }

  public RoutingResult calculateRoute(RoutingRequest request) throws IOException {
    // An instance of exactly this class calls the virtual native method. A subclass instead calls
    // the explicit variant, which runs this class's own native implementation, so an override that
    // calls super does not come back into itself through the director callback.
    long cPtr = (getClass() == CartoOnlineRoutingService.class) ? CartoOnlineRoutingServiceModuleJNI.CartoOnlineRoutingService_calculateRoute(swigCPtr, this, RoutingRequest.getCPtr(request), request) : CartoOnlineRoutingServiceModuleJNI.CartoOnlineRoutingService_calculateRouteSwigExplicitCartoOnlineRoutingService(swigCPtr, this, RoutingRequest.getCPtr(request), request);
    // A zero pointer means there is no result and becomes null. A nonzero pointer gets a wrapper
    // that owns the native result.
    return (cPtr == 0) ? null : new RoutingResult(cPtr, true);
  }

  /**
   * Ownership is cleared before the native delete and the pointer is then zeroed, so a second
   * call, for example from finalize after an explicit delete, frees nothing. The superclass then
   * releases its own pointer.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        CartoOnlineRoutingServiceModuleJNI.delete_CartoOnlineRoutingService(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void finalize() {
    delete();
  }

  public void swigDirectorDisconnect() {
    // Because ownership is dropped first, delete only zeroes the pointers and leaves the native
    // object alive.
    swigCMemOwn = false;
    delete();
  }

  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    // Changes the Java flag and the native side's ownership record together, so the two stay in
    // step.
    CartoOnlineRoutingServiceModuleJNI.CartoOnlineRoutingService_change_ownership(this, swigCPtr, false);
  }

  public void swigTakeOwnership() {
    swigCMemOwn = true;
    CartoOnlineRoutingServiceModuleJNI.CartoOnlineRoutingService_change_ownership(this, swigCPtr, true);
  }

  public String swigGetClassName() {
    return CartoOnlineRoutingServiceModuleJNI.CartoOnlineRoutingService_swigGetClassName(swigCPtr, this);
  }

  public Object swigGetDirectorObject() {
    return CartoOnlineRoutingServiceModuleJNI.CartoOnlineRoutingService_swigGetDirectorObject(swigCPtr, this);
  }
  
  public long swigGetRawPtr() {
    return CartoOnlineRoutingServiceModuleJNI.CartoOnlineRoutingService_swigGetRawPtr(swigCPtr, this);
  }

  public CartoOnlineRoutingService(String clientId) {
    this(CartoOnlineRoutingServiceModuleJNI.new_CartoOnlineRoutingService(clientId), true);
    // Runs only after this(...) has stored the new pointer and taken ownership. It passes that
    // ownership flag along with weak_global set to true.
    CartoOnlineRoutingServiceModuleJNI.CartoOnlineRoutingService_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

}
