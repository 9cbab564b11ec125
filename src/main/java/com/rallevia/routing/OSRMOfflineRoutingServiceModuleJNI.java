/*
 * Holds the native entry points for OSRMOfflineRoutingService and the Java method that native code
 * calls to reach a Java calculateRoute. Native methods take a raw pointer together with its Java
 * wrapper. Creation and route calculation are declared to throw IOException, so native failures
 * surface as checked exceptions. The callback wraps the incoming request pointer, calls
 * calculateRoute on the Java object, possibly an override, and returns the result's native
 * pointer.
 */
package com.rallevia.routing;

import java.io.IOException;

public class OSRMOfflineRoutingServiceModuleJNI {
  public final static native long OSRMOfflineRoutingService_SWIGSmartPtrUpcast(long cPtr);

  public static long SwigDirector_OSRMOfflineRoutingService_calculateRoute(OSRMOfflineRoutingService self, long jarg1) throws IOException {
    // The RoutingRequest wrapper is created owning the pointer it is given. A null result comes
    // back as pointer zero through getCPtr.
    return com.rallevia.routing.RoutingResult.getCPtr(self.calculateRoute(new com.rallevia.routing.RoutingRequest(jarg1, true)));
  }

  public final static native void OSRMOfflineRoutingService_change_ownership(OSRMOfflineRoutingService self, long jself, boolean take_or_release);
  public final static native void OSRMOfflineRoutingService_director_connect(OSRMOfflineRoutingService self, long jself, boolean swig_mem_own, boolean weak_global);
  public final static native long OSRMOfflineRoutingService_calculateRoute(long jarg1, OSRMOfflineRoutingService jarg1_, long jarg2, com.rallevia.routing.RoutingRequest jarg2_) throws IOException;
  public final static native long OSRMOfflineRoutingService_calculateRouteSwigExplicitOSRMOfflineRoutingService(long jarg1, OSRMOfflineRoutingService jarg1_, long jarg2, com.rallevia.routing.RoutingRequest jarg2_) throws IOException;
  public final static native String OSRMOfflineRoutingService_swigGetClassName(long jarg1, OSRMOfflineRoutingService jarg1_);
  public final static native Object OSRMOfflineRoutingService_swigGetDirectorObject(long jarg1, OSRMOfflineRoutingService jarg1_);
  public final static native long OSRMOfflineRoutingService_swigGetRawPtr(long jarg1, OSRMOfflineRoutingService jarg1_);
  public final static native void delete_OSRMOfflineRoutingService(long jarg1);
  public final static native long new_OSRMOfflineRoutingService(String jarg1) throws IOException;
  static {
    // Class initialization performs native module setup before any of the native methods declared
    // here can be reached.
    OSRMOfflineRoutingServiceModuleJNI.swig_module_init();
}

  public final static native void swig_module_init();
}
