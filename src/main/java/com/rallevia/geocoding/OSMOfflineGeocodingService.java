/*
 * Wraps a native forward geocoding object built from an offline package path. Each call is
 * forwarded through OSMOfflineGeocodingServiceModuleJNI using the handle in swigCPtr. The path
 * constructor creates and owns the native object, then connects this instance so native code can
 * call back into calculateAddresses. Language and autocomplete settings are held on the native
 * side and are reached only through the getters and setters. swigCMemOwn decides whether delete
 * frees the native object; the ownership methods and the director disconnect change it.
 */
package com.rallevia.geocoding;

import com.rallevia.utils.Log;

public class OSMOfflineGeocodingService extends GeocodingService {
  public transient long swigCPtr;

  /**
   * Wraps an existing handle; this is the constructor swigCreatePolymorphicInstance finds by
   * reflection.
   */
  public OSMOfflineGeocodingService(long cPtr, boolean cMemoryOwn) {
    super(cPtr, cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(OSMOfflineGeocodingService obj) {
    // A null wrapper gives the zero handle.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * <p>
   * Constructs OSM offline geocoding service that calculates addresses from the given path.
   * @param path Offline package path.
   * </p> 
   */
  public OSMOfflineGeocodingService(String path) throws java.io.IOException {
    // If the native constructor throws IOException, no wrapper is built and the connect step below
    // never runs.
    this(OSMOfflineGeocodingServiceModuleJNI.new_OSMOfflineGeocodingService(path), true);

    // Runs only after the handle is set; the true argument is the weak_global flag the native side
    // receives.
    OSMOfflineGeocodingServiceModuleJNI.OSMOfflineGeocodingService_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

  /**
   * Example: a native class name "OSMOfflineGeocodingService" with no Java counterpart loads
   * com.rallevia.geocoding.OSMOfflineGeocodingService, whose (long, boolean) constructor receives
   * cPtr and cMemoryOwn unchanged.
   */
  @SuppressWarnings("unchecked")
  public static OSMOfflineGeocodingService swigCreatePolymorphicInstance(long cPtr, boolean cMemoryOwn) {
    if (cPtr == 0)
      return null;
    java.lang.Object obj = OSMOfflineGeocodingServiceModuleJNI.OSMOfflineGeocodingService_swigGetDirectorObject(cPtr, null);
    // An already-connected Java object is returned as it is, so one native object maps to one Java
    // instance.
    if (obj != null)
      return (OSMOfflineGeocodingService)obj;
    // Falls back to reflection on the native class name inside com.rallevia.geocoding. Errors are
    // logged and give null.
    String name = OSMOfflineGeocodingServiceModuleJNI.OSMOfflineGeocodingService_swigGetClassName(cPtr, null);
    try {
      Class<OSMOfflineGeocodingService> clazz = (Class<OSMOfflineGeocodingService>)Class.forName("com.rallevia.geocoding." + name);
      java.lang.Class[] classArg = new java.lang.Class[] { java.lang.Long.TYPE, java.lang.Boolean.TYPE };
      java.lang.Object[] objArg = new java.lang.Object[] { cPtr, cMemoryOwn };
      return clazz.getDeclaredConstructor(classArg).newInstance(objArg);
    } catch (Exception e) {
      Log.error("Carto Mobile SDK: Could not instantiate class: " + name + " error: " + e.getMessage());
      return null;
    }
  }

  public GeocodingResultVector calculateAddresses(GeocodingRequest geocodingRequest) throws java.io.IOException {
    // Exact-class instances use virtual dispatch. Subclasses get the explicit base call, so a
    // super call from an override does not loop back into that override through native code.
    return new GeocodingResultVector(((getClass() == OSMOfflineGeocodingService.class) ? OSMOfflineGeocodingServiceModuleJNI.OSMOfflineGeocodingService_calculateAddresses(swigCPtr, this, GeocodingRequest.getCPtr(geocodingRequest), geocodingRequest) : OSMOfflineGeocodingServiceModuleJNI.OSMOfflineGeocodingService_calculateAddressesSwigExplicitOSMOfflineGeocodingService(swigCPtr, this, GeocodingRequest.getCPtr(geocodingRequest), geocodingRequest)), true);
  }

  public void swigDirectorDisconnect() {
    // Ownership is dropped first, so delete zeroes the handle without freeing the native object.
    swigCMemOwn = false;
    delete();
  }

  public void swigReleaseOwnership() {
    // Updates both the Java flag and the native side; delete will then leave the object alone.
    swigCMemOwn = false;
    OSMOfflineGeocodingServiceModuleJNI.OSMOfflineGeocodingService_change_ownership(this, swigCPtr, false);
  }

  public void swigTakeOwnership() {
    // From here on, delete frees the native object.
    swigCMemOwn = true;
    OSMOfflineGeocodingServiceModuleJNI.OSMOfflineGeocodingService_change_ownership(this, swigCPtr, true);
  }

  public String getLanguage() {
    return OSMOfflineGeocodingServiceModuleJNI.OSMOfflineGeocodingService_getLanguage(swigCPtr, this);
  }

  public boolean isAutocomplete() {
    return OSMOfflineGeocodingServiceModuleJNI.OSMOfflineGeocodingService_isAutocomplete(swigCPtr, this);
  }

  public void setAutocomplete(boolean autocomplete) {
    OSMOfflineGeocodingServiceModuleJNI.OSMOfflineGeocodingService_setAutocomplete(swigCPtr, this, autocomplete);
  }

  public void setLanguage(String language) {
    OSMOfflineGeocodingServiceModuleJNI.OSMOfflineGeocodingService_setLanguage(swigCPtr, this, language);
  }

  public String swigGetClassName() {
    return OSMOfflineGeocodingServiceModuleJNI.OSMOfflineGeocodingService_swigGetClassName(swigCPtr, this);
  }

  public Object swigGetDirectorObject() {
    return OSMOfflineGeocodingServiceModuleJNI.OSMOfflineGeocodingService_swigGetDirectorObject(swigCPtr, this);
  }

  public long swigGetRawPtr() {
    return OSMOfflineGeocodingServiceModuleJNI.OSMOfflineGeocodingService_swigGetRawPtr(swigCPtr, this);
  }

  /**
   * Repeat calls skip the native delete once swigCPtr is zero, but super.delete still runs every
   * time.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // The flag is cleared before freeing, so the native delete happens at most once through
        // this wrapper.
        swigCMemOwn = false;
        OSMOfflineGeocodingServiceModuleJNI.delete_OSMOfflineGeocodingService(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  @Override
  public void finalize() {
    // Frees the native object only if it is still owned and not yet deleted.
    delete();
  }
}
