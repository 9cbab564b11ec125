/*
 * Wraps a native routing service that is opened from a directory, so Java code can request routes
 * from it and can subclass it. The native address is kept in swigCPtr, and an ownership flag
 * decides whether delete frees the native object. finalize, swigDirectorDisconnect and the
 * ownership methods all go through that flag. The directory constructor creates the native object
 * and connects this Java object as its director, so native calls to calculateRoute reach any Java
 * override through OSRMOfflineRoutingServiceModuleJNI.
 */
package com.rallevia.routing;

import com.rallevia.utils.Log;

import java.io.IOException;

public class OSRMOfflineRoutingService extends RoutingService {
  public transient long swigCPtr;

  public OSRMOfflineRoutingService(long cPtr, boolean cMemoryOwn) {
    super(cPtr, cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(OSRMOfflineRoutingService obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public static OSRMOfflineRoutingService swigCreatePolymorphicInstance(long cPtr, boolean cMemoryOwn) {
    if (cPtr == 0) {
      return null;
    }
    // Reuses a Java object already attached to this native pointer, which keeps a Java subclass
    // instance and its overrides.
    OSRMOfflineRoutingService cachedInstance = (OSRMOfflineRoutingService)OSRMOfflineRoutingServiceModuleJNI.OSRMOfflineRoutingService_swigGetDirectorObject(cPtr, null);
    if (cachedInstance != null) {
      return cachedInstance;
    }
    // With no attached object, the class named by the native side is loaded from this package and
    // built through its (long, boolean) constructor. Any exception along the way is logged and the
    // method returns null.
    String swigClassName = OSRMOfflineRoutingServiceModuleJNI.OSRMOfflineRoutingService_swigGetClassName(cPtr, null);
    try
    {
      Class<?> swigClass = Class.forName("com.rallevia.routing." + swigClassName);
      Class<?>[] swigConstructorParameters = new Class<?>[]{ Long.TYPE, Boolean.TYPE };
      java.lang.reflect.Constructor<?> swigConstructor = swigClass.getDeclaredConstructor(swigConstructorParameters);
      return (OSRMOfflineRoutingService)swigConstructor.newInstance(
        new Object[]{ cPtr, cMemoryOwn } );
    }
    catch (Exception e)
    {
      Log.error("Carto Mobile SDK: Could not instantiate class: " + swigClassName + " error: " + e.getMessage());
    }
    return null;
  }

  public RoutingResult calculateRoute(RoutingRequest request) throws IOException {
    // Only an exact OSRMOfflineRoutingService takes the virtual native call. A subclass takes the
    // explicit variant, so an override that calls super reaches this class's native implementation
    // instead of being dispatched back to itself.
    long cPtr = (getClass() == OSRMOfflineRoutingService.class) ? OSRMOfflineRoutingServiceModuleJNI.OSRMOfflineRoutingService_calculateRoute(swigCPtr, this, RoutingRequest.getCPtr(request), request) : OSRMOfflineRoutingServiceModuleJNI.OSRMOfflineRoutingService_calculateRouteSwigExplicitOSRMOfflineRoutingService(swigCPtr, this, RoutingRequest.getCPtr(request), request);
    // A zero pointer becomes null. Otherwise the new RoutingResult owns the native result.
    return (cPtr == 0) ? null : new RoutingResult(cPtr, true);
  }

  /**
   * Turning the flag off before freeing, then zeroing the pointer, makes repeated calls harmless.
   * An explicit delete followed later by finalize frees the native object once.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        OSRMOfflineRoutingServiceModuleJNI.delete_OSRMOfflineRoutingService(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void finalize() {
    delete();
  }

  public void swigDirectorDisconnect() {
    // With ownership cleared, the following delete zeroes pointers but leaves the native object in
    // place.
    swigCMemOwn = false;
    delete();
  }

  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    // The Java flag and the native ownership record are changed together.
    OSRMOfflineRoutingServiceModuleJNI.OSRMOfflineRoutingService_change_ownership(this, swigCPtr, false);
  }

  public void swigTakeOwnership() {
    swigCMemOwn = true;
    OSRMOfflineRoutingServiceModuleJNI.OSRMOfflineRoutingService_change_ownership(this, swigCPtr, true);
  }

  public String swigGetClassName() {
    return OSRMOfflineRoutingServiceModuleJNI.OSRMOfflineRoutingService_swigGetClassName(swigCPtr, this);
  }

  public Object swigGetDirectorObject() {
    return OSRMOfflineRoutingServiceModuleJNI.OSRMOfflineRoutingService_swigGetDirectorObject(swigCPtr, this);
  }
  
  public long swigGetRawPtr() {
    return OSRMOfflineRoutingServiceModuleJNI.OSRMOfflineRoutingService_swigGetRawPtr(swigCPtr, this);
  }

  public OSRMOfflineRoutingService(String directory) throws IOException {
    // If the native side fails to open the directory, IOException propagates here, and
    // director_connect is never reached.
    this(OSRMOfflineRoutingServiceModuleJNI.new_OSRMOfflineRoutingService(directory), true);
    // Connects only after the new pointer and ownership have been stored by this(...), with
    // weak_global set to true.
    OSRMOfflineRoutingServiceModuleJNI.OSRMOfflineRoutingService_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

}
