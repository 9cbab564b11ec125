/*
 * Declares the native entry points behind CartoOnlineRoutingService, plus one Java method that
 * native code calls back into. Most native methods take a raw pointer paired with its Java
 * wrapper. The callback turns a native request pointer into a RoutingRequest and runs
 * calculateRoute on the Java object, which may be a subclass override. It then hands the result's
 * native pointer back.
 */
package com.rallevia.routing;

import java.io.IOException;

public class CartoOnlineRoutingServiceModuleJNI {
  public final static native long CartoOnlineRoutingService_SWIGSmartPtrUpcast(long cPtr);

  public static long SwigDirector_CartoOnlineRoutingService_calculateRoute(CartoOnlineRoutingService self, long jarg1) throws IOException {
    // The request wrapper is created owning the pointer it receives. A null result from
    // calculateRoute becomes pointer zero through getCPtr.
    return com.rallevia.routing.RoutingResult.getCPtr(self.calculateRoute(new com.rallevia.routing.RoutingRequest(jarg1, true)));
  }

  public final static native void CartoOnlineRoutingService_change_ownership(CartoOnlineRoutingService self, long jself, boolean take_or_release);
  public final static native void CartoOnlineRoutingService_director_connect(CartoOnlineRoutingService self, long jself, boolean swig_mem_own, boolean weak_global);
  public final static native long CartoOnlineRoutingService_calculateRoute(long jarg1, CartoOnlineRoutingService jarg1_, long jarg2, com.rallevia.routing.RoutingRequest jarg2_) throws IOException;
  public final static native long CartoOnlineRoutingService_calculateRouteSwigExplicitCartoOnlineRoutingService(long jarg1, CartoOnlineRoutingService jarg1_, long jarg2, com.rallevia.routing.RoutingRequest jarg2_) throws IOException;
  public final static native String CartoOnlineRoutingService_swigGetClassName(long jarg1, CartoOnlineRoutingService jarg1_);
  public final static native Object CartoOnlineRoutingService_swigGetDirectorObject(long jarg1, CartoOnlineRoutingService jarg1_);
  public final static native long CartoOnlineRoutingService_swigGetRawPtr(long jarg1, CartoOnlineRoutingService jarg1_);
  public final static native void delete_CartoOnlineRoutingService(long jarg1);
  public final static native long new_CartoOnlineRoutingService(String jarg1);
  static {
    // Runs once, when this class is first initialized, so native module setup happens before any
    // native method declared here is reached.
    CartoOnlineRoutingServiceModuleJNI.swig_module_init();
}

  public final static native void swig_module_init();
}
