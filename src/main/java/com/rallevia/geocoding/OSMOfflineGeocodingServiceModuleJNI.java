/*
 * Declares the native entry points for OSMOfflineGeocodingService, plus the Java callback that
 * native code uses to reach calculateAddresses. Instance natives take the raw handle and then the
 * wrapper. Autocomplete and language state is read and written on the native side. The static
 * block initialises the module when the class loads, before any native here is called.
 */
package com.rallevia.geocoding;

public class OSMOfflineGeocodingServiceModuleJNI {
  static {
    swig_module_init();
  }

  /**
   * Builds the native service from the package path; an IOException reaches the wrapper's
   * constructor and is passed on.
   */
  public final static native long new_OSMOfflineGeocodingService(String jarg1) throws java.io.IOException;
  public final static native void OSMOfflineGeocodingService_director_connect(OSMOfflineGeocodingService obj, long cptr, boolean mem_owned, boolean weak_global);

  // Called from native code to dispatch calculateAddresses to the Java object
  public static long SwigDirector_OSMOfflineGeocodingService_calculateAddresses(OSMOfflineGeocodingService jself, long jarg2) throws java.io.IOException {
    // Wraps the native request handle with true as the second argument, runs the Java
    // calculateAddresses, and hands back the result's native handle; IOException propagates to the
    // native caller.
    return GeocodingResultVector.getCPtr(jself.calculateAddresses(new GeocodingRequest(jarg2, true)));
  }

  public final static native long OSMOfflineGeocodingService_SWIGSmartPtrUpcast(long jarg1);
  /**
   * Virtual call, which can come back to a Java override through the callback above.
   */
  public final static native long OSMOfflineGeocodingService_calculateAddresses(long jarg1, OSMOfflineGeocodingService jarg1_, long jarg2, GeocodingRequest jarg2_) throws java.io.IOException;
  /**
   * Base implementation only, with no callback into Java.
   */
  public final static native long OSMOfflineGeocodingService_calculateAddressesSwigExplicitOSMOfflineGeocodingService(long jarg1, OSMOfflineGeocodingService jarg1_, long jarg2, GeocodingRequest jarg2_) throws java.io.IOException;
  /**
   * jarg2 true hands the native object to the wrapper; false takes it away.
   */
  public final static native void OSMOfflineGeocodingService_change_ownership(OSMOfflineGeocodingService jarg1, long jarg1_, boolean jarg2);
  public final static native String OSMOfflineGeocodingService_getLanguage(long jarg1, OSMOfflineGeocodingService jarg1_);
  /**
   * Autocomplete is a native flag read and written through this pair.
   */
  public final static native boolean OSMOfflineGeocodingService_isAutocomplete(long jarg1, OSMOfflineGeocodingService jarg1_);
  public final static native void OSMOfflineGeocodingService_setAutocomplete(long jarg1, OSMOfflineGeocodingService jarg1_, boolean jarg2);
  public final static native void OSMOfflineGeocodingService_setLanguage(long jarg1, OSMOfflineGeocodingService jarg1_, String jarg2);
  public final static native String OSMOfflineGeocodingService_swigGetClassName(long jarg1, OSMOfflineGeocodingService jarg1_);
  public final static native Object OSMOfflineGeocodingService_swigGetDirectorObject(long jarg1, OSMOfflineGeocodingService jarg1_);
  public final static native long OSMOfflineGeocodingService_swigGetRawPtr(long jarg1, OSMOfflineGeocodingService jarg1_);
  public final static native void delete_OSMOfflineGeocodingService(long jarg1);

  public final static native void swig_module_init();
}
