/*
 * Declares the native entry points behind MapBoxOnlineReverseGeocodingService, plus one Java
 * method that native code calls back into. Each instance native takes the raw handle followed by
 * its Java wrapper. The wrapper class chooses between the virtual and the explicit
 * calculateAddresses variants. The static block runs swig_module_init when the class is first
 * loaded, before any native here is used.
 */
package com.rallevia.geocoding;

public class MapBoxOnlineReverseGeocodingServiceModuleJNI {
  static {
    swig_module_init();
  }

  /**
   * Creates the native service from the access token and returns its handle.
   */
  public final static native long new_MapBoxOnlineReverseGeocodingService(String jarg1);
  /**
   * The wrapper passes its own handle, its current ownership flag and true for weak_global.
   */
  public final static native void MapBoxOnlineReverseGeocodingService_director_connect(MapBoxOnlineReverseGeocodingService obj, long cptr, boolean mem_owned, boolean weak_global);

  // Called from native code to dispatch calculateAddresses to the Java object
  public static long SwigDirector_MapBoxOnlineReverseGeocodingService_calculateAddresses(MapBoxOnlineReverseGeocodingService jself, long jarg2) throws java.io.IOException {
    // Wraps the native request handle with true as the second argument, runs the Java
    // calculateAddresses (an override if there is one), and returns the handle of the resulting
    // vector to native code; an IOException thrown in Java propagates.
    return GeocodingResultVector.getCPtr(jself.calculateAddresses(new ReverseGeocodingRequest(jarg2, true)));
  }

  public final static native long MapBoxOnlineReverseGeocodingService_SWIGSmartPtrUpcast(long jarg1);
  /**
   * Virtual dispatch; it reaches a Java override through the callback method above.
   */
  public final static native long MapBoxOnlineReverseGeocodingService_calculateAddresses(long jarg1, MapBoxOnlineReverseGeocodingService jarg1_, long jarg2, ReverseGeocodingRequest jarg2_) throws java.io.IOException;
  /**
   * Runs the base native implementation without calling back into Java.
   */
  public final static native long MapBoxOnlineReverseGeocodingService_calculateAddressesSwigExplicitMapBoxOnlineReverseGeocodingService(long jarg1, MapBoxOnlineReverseGeocodingService jarg1_, long jarg2, ReverseGeocodingRequest jarg2_) throws java.io.IOException;
  /**
   * jarg2 true gives the native object to the Java wrapper; false takes it away.
   */
  public final static native void MapBoxOnlineReverseGeocodingService_change_ownership(MapBoxOnlineReverseGeocodingService jarg1, long jarg1_, boolean jarg2);
  public final static native String MapBoxOnlineReverseGeocodingService_getCustomServiceURL(long jarg1, MapBoxOnlineReverseGeocodingService jarg1_);
  public final static native String MapBoxOnlineReverseGeocodingService_getLanguage(long jarg1, MapBoxOnlineReverseGeocodingService jarg1_);
  public final static native void MapBoxOnlineReverseGeocodingService_setCustomServiceURL(long jarg1, MapBoxOnlineReverseGeocodingService jarg1_, String jarg2);
  public final static native void MapBoxOnlineReverseGeocodingService_setLanguage(long jarg1, MapBoxOnlineReverseGeocodingService jarg1_, String jarg2);
  public final static native String MapBoxOnlineReverseGeocodingService_swigGetClassName(long jarg1, MapBoxOnlineReverseGeocodingService jarg1_);
  public final static native Object MapBoxOnlineReverseGeocodingService_swigGetDirectorObject(long jarg1, MapBoxOnlineReverseGeocodingService jarg1_);
  public final static native long MapBoxOnlineReverseGeocodingService_swigGetRawPtr(long jarg1, MapBoxOnlineReverseGeocodingService jarg1_);
  public final static native void delete_MapBoxOnlineReverseGeocodingService(long jarg1);

  public final static native void swig_module_init();
}
