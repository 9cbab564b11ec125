/*
 * Wraps a native routing service that is built on top of a PackageManager, so Java code can
 * request routes from it and can subclass it. swigCPtr holds the native address, and an ownership
 * flag decides whether delete frees the native object. finalize, swigDirectorDisconnect and the
 * ownership methods share that flag. The PackageManager constructor creates the native object and
 * connects this Java object as its director, so native calls to calculateRoute reach any Java
 * override through PackageManagerRoutingServiceModuleJNI.
 */
package com.rallevia.routing;

import com.rallevia.packagemanager.PackageManager;
import com.rallevia.utils.Log;

import java.io.IOException;

public class PackageManagerRoutingService extends RoutingService {
  public transient long swigCPtr;

  public PackageManagerRoutingService(long cPtr, boolean cMemoryOwn) {
    super(cPtr, cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(PackageManagerRoutingService obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public static PackageManagerRoutingService swigCreatePolymorphicInstance(long cPtr, boolean cMemoryOwn) {
    if (cPtr == 0) {
      return null;
    }
    // If a Java object is already attached to the native pointer, it is returned unchanged, so
    // subclass overrides survive the round trip through native code.
    PackageManagerRoutingService cachedInstance = (PackageManagerRoutingService)PackageManagerRoutingServiceModuleJNI.PackageManagerRoutingService_swigGetDirectorObject(cPtr, null);
    if (cachedInstance != null) {
      return cachedInstance;
    }
    // Otherwise the native side supplies a class name, which is resolved in this package and
    // constructed reflectively with (cPtr, cMemoryOwn). Failures are logged and produce null
    // rather than an exception.
    String swigClassName = PackageManagerRoutingServiceModuleJNI.PackageManagerRoutingService_swigGetClassName(cPtr, null);
    try
    {
      Class<?> swigClass = Class.forName("com.rallevia.routing." + swigClassName);
      Class<?>[] swigConstructorParameters = new Class<?>[]{ Long.TYPE, Boolean.TYPE };
      java.lang.reflect.Constructor<?> swigConstructor = swigClass.getDeclaredConstructor(swigConstructorParameters);
      return (PackageManagerRoutingService)swigConstructor.newInstance(
        new Object[]{ cPtr, cMemoryOwn } );
    }
    catch (Exception e)
    {
      Log.error("Carto Mobile SDK: Could not instantiate class: " + swigClassName + " error: " + e.getMessage());
    }
    return null;
  }

  public RoutingResult calculateRoute(RoutingRequest request) throws IOException {
    // The exact class uses the virtual native call. A subclass uses the explicit variant, which
    // runs this class's native implementation, so a subclass override calling super is not sent
    // back into itself.
    long cPtr = (getClass() == PackageManagerRoutingService.class) ? PackageManagerRoutingServiceModuleJNI.PackageManagerRoutingService_calculateRoute(swigCPtr, this, RoutingRequest.getCPtr(request), request) : PackageManagerRoutingServiceModuleJNI.PackageManagerRoutingService_calculateRouteSwigExplicitPackageManagerRoutingService(swigCPtr, this, RoutingRequest.getCPtr(request), request);
    // Zero maps to null. Any other pointer gets an owning RoutingResult wrapper.
    return (cPtr == 0) ? null : new RoutingResult(cPtr, true);
  }

  /**
   * Clears ownership before the native delete and zeroes the pointer afterwards, so calling delete
   * again, or letting finalize run after it, frees nothing twice. The superclass's delete runs
   * either way.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        PackageManagerRoutingServiceModuleJNI.delete_PackageManagerRoutingService(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void finalize() {
    delete();
  }

  public void swigDirectorDisconnect() {
    // The native object is not freed here, because delete sees ownership already cleared and only
    // zeroes the pointers.
    swigCMemOwn = false;
    delete();
  }

  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    // Keeps the Java flag and the native ownership record in step.
    PackageManagerRoutingServiceModuleJNI.PackageManagerRoutingService_change_ownership(this, swigCPtr, false);
  }

  public void swigTakeOwnership() {
    swigCMemOwn = true;
    PackageManagerRoutingServiceModuleJNI.PackageManagerRoutingService_change_ownership(this, swigCPtr, true);
  }

  public String swigGetClassName() {
    return PackageManagerRoutingServiceModuleJNI.PackageManagerRoutingService_swigGetClassName(swigCPtr, this);
  }

  public Object swigGetDirectorObject() {
    return PackageManagerRoutingServiceModuleJNI.PackageManagerRoutingService_swigGetDirectorObject(swigCPtr, this);
  }
  
  public long swigGetRawPtr() {
    return PackageManagerRoutingServiceModuleJNI.PackageManagerRoutingService_swigGetRawPtr(swigCPtr, this);
  }

  public PackageManagerRoutingService(PackageManager packageManager) {
    // Passes both the PackageManager's native pointer and its wrapper. A null packageManager gives
    // pointer zero through getCPtr.
    this(PackageManagerRoutingServiceModuleJNI.new_PackageManagerRoutingService(PackageManager.getCPtr(packageManager), packageManager), true);
    // Called after this(...) has stored the pointer and ownership, passing weak_global as true.
    PackageManagerRoutingServiceModuleJNI.PackageManagerRoutingService_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

}
