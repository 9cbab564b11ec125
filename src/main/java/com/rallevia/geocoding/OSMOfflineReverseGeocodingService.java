/*
 * Wraps a native reverse geocoding object that reads an offline package from a path. Calls go
 * through OSMOfflineReverseGeocodingServiceModuleJNI using the handle in swigCPtr. The path
 * constructor creates and owns the native object and connects this instance for native callbacks
 * into calculateAddresses. Language is stored natively. swigCMemOwn controls whether delete frees
 * the object, and the ownership methods and the director disconnect change it.
 */
package com.rallevia.geocoding;

import com.rallevia.utils.Log;

public class OSMOfflineReverseGeocodingService extends ReverseGeocodingService {
  public transient long swigCPtr;

  /**
   * Wraps an existing handle; used by swigCreatePolymorphicInstance through reflection.
   */
  public OSMOfflineReverseGeocodingService(long cPtr, boolean cMemoryOwn) {
    super(cPtr, cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(OSMOfflineReverseGeocodingService obj) {
    // Null gives the zero handle.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * <p>
   * Constructs OSM offline reverse geocoding service that calculates addresses from the given path.
   * @param path Offline package path.
   * </p> 
   */
  public OSMOfflineReverseGeocodingService(String path) throws java.io.IOException {
    // A failing native constructor throws IOException before any wrapper exists.
    this(OSMOfflineReverseGeocodingServiceModuleJNI.new_OSMOfflineReverseGeocodingService(path), true);

    // Connects only after swigCPtr is set, with weak_global passed as true.
    OSMOfflineReverseGeocodingServiceModuleJNI.OSMOfflineReverseGeocodingService_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

  /**
   * Zero yields null; a native object already linked to a Java instance returns that instance.
   */
  @SuppressWarnings("unchecked")
  public static OSMOfflineReverseGeocodingService swigCreatePolymorphicInstance(long cPtr, boolean cMemoryOwn) {
    if (cPtr == 0)
      return null;
    java.lang.Object obj = OSMOfflineReverseGeocodingServiceModuleJNI.OSMOfflineReverseGeocodingService_swigGetDirectorObject(cPtr, null);
    if (obj != null)
      return (OSMOfflineReverseGeocodingService)obj;
    // Without a Java counterpart, the class named by the native object is loaded from
    // com.rallevia.geocoding and built through its (long, boolean) constructor; any exception is
    // logged and gives null.
    String name = OSMOfflineReverseGeocodingServiceModuleJNI.OSMOfflineReverseGeocodingService_swigGetClassName(cPtr, null);
    try {
      Class<OSMOfflineReverseGeocodingService> clazz = (Class<OSMOfflineReverseGeocodingService>)Class.forName("com.rallevia.geocoding." + name);
      java.lang.Class[] classArg = new java.lang.Class[] { java.lang.Long.TYPE, java.lang.Boolean.TYPE };
      java.lang.Object[] objArg = new java.lang.Object[] { cPtr, cMemoryOwn };
      return clazz.getDeclaredConstructor(classArg).newInstance(objArg);
    } catch (Exception e) {
      Log.error("Carto Mobile SDK: Could not instantiate class: " + name + " error: " + e.getMessage());
      return null;
    }
  }

  public GeocodingResultVector calculateAddresses(ReverseGeocodingRequest request) throws java.io.IOException {
    // Exact-class instances use the virtual native call. Subclasses use the explicit base one, so
    // a super call from an override does not recurse through the director.
    return new GeocodingResultVector(((getClass() == OSMOfflineReverseGeocodingService.class) ? OSMOfflineReverseGeocodingServiceModuleJNI.OSMOfflineReverseGeocodingService_calculateAddresses(swigCPtr, this, ReverseGeocodingRequest.getCPtr(request), request) : OSMOfflineReverseGeocodingServiceModuleJNI.OSMOfflineReverseGeocodingService_calculateAddressesSwigExplicitOSMOfflineReverseGeocodingService(swigCPtr, this, ReverseGeocodingRequest.getCPtr(request), request)), true);
  }

  public void swigDirectorDisconnect() {
    // With ownership cleared, delete only zeroes the handle.
    swigCMemOwn = false;
    delete();
  }

  public void swigReleaseOwnership() {
    // Java flag and native side are changed together; delete will then not free the object.
    swigCMemOwn = false;
    OSMOfflineReverseGeocodingServiceModuleJNI.OSMOfflineReverseGeocodingService_change_ownership(this, swigCPtr, false);
  }

  public void swigTakeOwnership() {
    // delete frees the native object afterwards.
    swigCMemOwn = true;
    OSMOfflineReverseGeocodingServiceModuleJNI.OSMOfflineReverseGeocodingService_change_ownership(this, swigCPtr, true);
  }

  public String getLanguage() {
    return OSMOfflineReverseGeocodingServiceModuleJNI.OSMOfflineReverseGeocodingService_getLanguage(swigCPtr, this);
  }

  public void setLanguage(String language) {
    OSMOfflineReverseGeocodingServiceModuleJNI.OSMOfflineReverseGeocodingService_setLanguage(swigCPtr, this, language);
  }

  public String swigGetClassName() {
    return OSMOfflineReverseGeocodingServiceModuleJNI.OSMOfflineReverseGeocodingService_swigGetClassName(swigCPtr, this);
  }

  public Object swigGetDirectorObject() {
    return OSMOfflineReverseGeocodingServiceModuleJNI.OSMOfflineReverseGeocodingService_swigGetDirectorObject(swigCPtr, this);
  }

  public long swigGetRawPtr() {
    return OSMOfflineReverseGeocodingServiceModuleJNI.OSMOfflineReverseGeocodingService_swigGetRawPtr(swigCPtr, this);
  }

  /**
   * A second call skips the native delete because swigCPtr is zero; super.delete runs on every
   * call.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // Cleared before freeing, so the object is freed at most once through this wrapper.
        swigCMemOwn = false;
        OSMOfflineReverseGeocodingServiceModuleJNI.delete_OSMOfflineReverseGeocodingService(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  @Override
  public void finalize() {
    // Frees the native object only if it is still owned and not already deleted.
    delete();
  }
}
