/*
 * Declares the native entry points for OSMOfflineReverseGeocodingService and the Java callback
 * that native code uses to reach calculateAddresses. Instance natives take the handle and then the
 * wrapper object. Loading the class runs swig_module_init before any native is used.
 */
package com.rallevia.geocoding;

public class OSMOfflineReverseGeocodingServiceModuleJNI {
  static {
    swig_module_init();
  }

  /**
   * Builds the native service from the package path; IOException is passed on to the wrapper's
   * constructor.
   */
  public final static native long new_OSMOfflineReverseGeocodingService(String jarg1) throws java.io.IOException;
  public final static native void OSMOfflineReverseGeocodingService_director_connect(OSMOfflineReverseGeocodingService obj, long cptr, boolean mem_owned, boolean weak_global);

  // Called from native code to dispatch calculateAddresses to the Java object
  public static long SwigDirector_OSMOfflineReverseGeocodingService_calculateAddresses(OSMOfflineReverseGeocodingService jself, long jarg2) throws java.io.IOException {
    // Wraps the native request handle with true as the second argument, calls the Java
    // calculateAddresses, and returns the result's native handle; IOException propagates.
    return GeocodingResultVector.getCPtr(jself.calculateAddresses(new ReverseGeocodingRequest(jarg2, true)));
  }

  public final static native long OSMOfflineReverseGeocodingService_SWIGSmartPtrUpcast(long jarg1);
  /**
   * Virtual call, which may come back into a Java override through the callback above.
   */
  public final static native long OSMOfflineReverseGeocodingService_calculateAddresses(long jarg1, OSMOfflineReverseGeocodingService jarg1_, long jarg2, ReverseGeocodingRequest jarg2_) throws java.io.IOException;
  /**
   * Runs the base implementation with no call back into Java.
   */
  public final static native long OSMOfflineReverseGeocodingService_calculateAddressesSwigExplicitOSMOfflineReverseGeocodingService(long jarg1, OSMOfflineReverseGeocodingService jarg1_, long jarg2, ReverseGeocodingRequest jarg2_) throws java.io.IOException;
  /**
   * jarg2 true gives the native object to the wrapper; false takes it back.
   */
  public final static native void OSMOfflineReverseGeocodingService_change_ownership(OSMOfflineReverseGeocodingService jarg1, long jarg1_, boolean jarg2);
  public final static native String OSMOfflineReverseGeocodingService_getLanguage(long jarg1, OSMOfflineReverseGeocodingService jarg1_);
  public final static native void OSMOfflineReverseGeocodingService_setLanguage(long jarg1, OSMOfflineReverseGeocodingService jarg1_, String jarg2);
  public final static native String OSMOfflineReverseGeocodingService_swigGetClassName(long jarg1, OSMOfflineReverseGeocodingService jarg1_);
  public final static native Object OSMOfflineReverseGeocodingService_swigGetDirectorObject(long jarg1, OSMOfflineReverseGeocodingService jarg1_);
  public final static native long OSMOfflineReverseGeocodingService_swigGetRawPtr(long jarg1, OSMOfflineReverseGeocodingService jarg1_);
  public final static native void delete_OSMOfflineReverseGeocodingService(long jarg1);

  public final static native void swig_module_init();
}
