/*
 * Declares the native entry points behind PackageManagerRoutingService, plus one Java method that
 * native code calls back into when a route is requested. Most native methods take a raw pointer
 * alongside its Java wrapper. The constructor entry point takes a PackageManager the same way. The
 * callback wraps the native request pointer as a RoutingRequest and invokes calculateRoute on the
 * Java object, possibly a subclass override. It returns the result's native pointer.
 */
package com.rallevia.routing;

import com.rallevia.packagemanager.PackageManager;

import java.io.IOException;

public class PackageManagerRoutingServiceModuleJNI {
  public final static native long PackageManagerRoutingService_SWIGSmartPtrUpcast(long cPtr);

  public static long SwigDirector_PackageManagerRoutingService_calculateRoute(PackageManagerRoutingService self, long jarg1) throws IOException {
    // The request wrapper is created owning its pointer. A null RoutingResult becomes zero through
    // getCPtr.
    return com.rallevia.routing.RoutingResult.getCPtr(self.calculateRoute(new com.rallevia.routing.RoutingRequest(jarg1, true)));
  }

  public final static native void PackageManagerRoutingService_change_ownership(PackageManagerRoutingService self, long jself, boolean take_or_release);
  public final static native void PackageManagerRoutingService_director_connect(PackageManagerRoutingService self, long jself, boolean swig_mem_own, boolean weak_global);
  public final static native long PackageManagerRoutingService_calculateRoute(long jarg1, PackageManagerRoutingService jarg1_, long jarg2, com.rallevia.routing.RoutingRequest jarg2_) throws IOException;
  public final static native long PackageManagerRoutingService_calculateRouteSwigExplicitPackageManagerRoutingService(long jarg1, PackageManagerRoutingService jarg1_, long jarg2, com.rallevia.routing.RoutingRequest jarg2_) throws IOException;
  public final static native String PackageManagerRoutingService_swigGetClassName(long jarg1, PackageManagerRoutingService jarg1_);
  public final static native Object PackageManagerRoutingService_swigGetDirectorObject(long jarg1, PackageManagerRoutingService jarg1_);
  public final static native long PackageManagerRoutingService_swigGetRawPtr(long jarg1, PackageManagerRoutingService jarg1_);
  public final static native void delete_PackageManagerRoutingService(long jarg1);
  public final static native long new_PackageManagerRoutingService(long jarg1, PackageManager jarg1_);
  static {
    // Runs once, on first use of this class, so native module setup precedes every native call
    // declared here.
    PackageManagerRoutingServiceModuleJNI.swig_module_init();
}

  public final static native void swig_module_init();
}
