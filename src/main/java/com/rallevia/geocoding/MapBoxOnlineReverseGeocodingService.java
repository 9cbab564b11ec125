/*
 * Wraps a native reverse geocoding object so Java code can configure it and ask it for addresses.
 * Each operation is forwarded through the static natives of
 * MapBoxOnlineReverseGeocodingServiceModuleJNI, using the handle held in swigCPtr. The public
 * constructor creates the native object, owns it, and connects this instance so that native calls
 * to calculateAddresses can reach a Java override. swigCMemOwn records whether delete frees the
 * native object; the ownership methods and the director disconnect keep it in step with the native
 * side. After delete the handle is zero.
 */
package com.rallevia.geocoding;

import com.rallevia.utils.Log;

public class MapBoxOnlineReverseGeocodingService extends ReverseGeocodingService {
  /**
   * Native handle for this wrapper; delete sets it to zero, which is how a second delete call is
   * recognised.
   */
  public transient long swigCPtr;

  /**
   * Wraps an existing native handle without creating or connecting anything;
   * swigCreatePolymorphicInstance reaches this constructor by reflection.
   */
  public MapBoxOnlineReverseGeocodingService(long cPtr, boolean cMemoryOwn) {
    super(cPtr, cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(MapBoxOnlineReverseGeocodingService obj) {
    // A null wrapper maps to the zero handle.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * <p>
   * Constructs MapBox reverse geocoding service that calculates addresses using online data.
   * @param accessToken MapBox access token.
   * </p> 
   */
  public MapBoxOnlineReverseGeocodingService(String accessToken) {
    // The native object is created first, so swigCPtr is already set when the connect call below
    // reads it.
    this(MapBoxOnlineReverseGeocodingServiceModuleJNI.new_MapBoxOnlineReverseGeocodingService(accessToken), true);

    // Registers this instance with the native object, passing true as the last argument, so native
    // calls to calculateAddresses are routed back through the JNI class to this Java object and
    // reach any subclass override.
    MapBoxOnlineReverseGeocodingServiceModuleJNI.MapBoxOnlineReverseGeocodingService_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

  /**
   * Turns a native handle into a Java wrapper: zero gives null, and a native object that already
   * has a Java counterpart returns that same instance instead of a second wrapper.
   */
  @SuppressWarnings("unchecked")
  public static MapBoxOnlineReverseGeocodingService swigCreatePolymorphicInstance(long cPtr, boolean cMemoryOwn) {
    if (cPtr == 0)
      return null;
    java.lang.Object obj = MapBoxOnlineReverseGeocodingServiceModuleJNI.MapBoxOnlineReverseGeocodingService_swigGetDirectorObject(cPtr, null);
    if (obj != null)
      return (MapBoxOnlineReverseGeocodingService)obj;
    // Otherwise the class named by the native side is built. It must exist in com.rallevia.geocoding
    // with a (long, boolean) constructor. Any failure is logged and gives null.
    String name = MapBoxOnlineReverseGeocodingServiceModuleJNI.MapBoxOnlineReverseGeocodingService_swigGetClassName(cPtr, null);
    try {
      Class<MapBoxOnlineReverseGeocodingService> clazz = (Class<MapBoxOnlineReverseGeocodingService>)Class.forName("com.rallevia.geocoding." + name);
      java.lang.Class[] classArg = new java.lang.Class[] { java.lang.Long.TYPE, java.lang.Boolean.TYPE };
      java.lang.Object[] objArg = new java.lang.Object[] { cPtr, cMemoryOwn };
      return clazz.getDeclaredConstructor(classArg).newInstance(objArg);
    } catch (Exception e) {
      Log.error("Carto Mobile SDK: Could not instantiate class: " + name + " error: " + e.getMessage());
      return null;
    }
  }

  public GeocodingResultVector calculateAddresses(ReverseGeocodingRequest request) throws java.io.IOException {
    // When the runtime class is exactly this one, the virtual native call is used. A subclass that
    // overrides calculateAddresses and calls super gets the explicit base variant instead, because
    // the virtual call would go back into the override through the director and recurse. The
    // returned native handle is wrapped with true as the second argument.
    return new GeocodingResultVector(((getClass() == MapBoxOnlineReverseGeocodingService.class) ? MapBoxOnlineReverseGeocodingServiceModuleJNI.MapBoxOnlineReverseGeocodingService_calculateAddresses(swigCPtr, this, ReverseGeocodingRequest.getCPtr(request), request) : MapBoxOnlineReverseGeocodingServiceModuleJNI.MapBoxOnlineReverseGeocodingService_calculateAddressesSwigExplicitMapBoxOnlineReverseGeocodingService(swigCPtr, this, ReverseGeocodingRequest.getCPtr(request), request)), true);
  }

  public void swigDirectorDisconnect() {
    // Clearing ownership first means delete only drops the handle and leaves the native object
    // alive.
    swigCMemOwn = false;
    delete();
  }

  public void swigReleaseOwnership() {
    // The Java flag and the native side change together; afterwards delete no longer frees the
    // native object.
    swigCMemOwn = false;
    MapBoxOnlineReverseGeocodingServiceModuleJNI.MapBoxOnlineReverseGeocodingService_change_ownership(this, swigCPtr, false);
  }

  public void swigTakeOwnership() {
    // After this, delete frees the native object.
    swigCMemOwn = true;
    MapBoxOnlineReverseGeocodingServiceModuleJNI.MapBoxOnlineReverseGeocodingService_change_ownership(this, swigCPtr, true);
  }

  public String getCustomServiceURL() {
    return MapBoxOnlineReverseGeocodingServiceModuleJNI.MapBoxOnlineReverseGeocodingService_getCustomServiceURL(swigCPtr, this);
  }

  public String getLanguage() {
    return MapBoxOnlineReverseGeocodingServiceModuleJNI.MapBoxOnlineReverseGeocodingService_getLanguage(swigCPtr, this);
  }

  public void setCustomServiceURL(String customServiceURL) {
    MapBoxOnlineReverseGeocodingServiceModuleJNI.MapBoxOnlineReverseGeocodingService_setCustomServiceURL(swigCPtr, this, customServiceURL);
  }

  public void setLanguage(String language) {
    MapBoxOnlineReverseGeocodingServiceModuleJNI.MapBoxOnlineReverseGeocodingService_setLanguage(swigCPtr, this, language);
  }

  public String swigGetClassName() {
    return MapBoxOnlineReverseGeocodingServiceModuleJNI.MapBoxOnlineReverseGeocodingService_swigGetClassName(swigCPtr, this);
  }

  public Object swigGetDirectorObject() {
    return MapBoxOnlineReverseGeocodingServiceModuleJNI.MapBoxOnlineReverseGeocodingService_swigGetDirectorObject(swigCPtr, this);
  }

  public long swigGetRawPtr() {
    return MapBoxOnlineReverseGeocodingServiceModuleJNI.MapBoxOnlineReverseGeocodingService_swigGetRawPtr(swigCPtr, this);
  }

  /**
   * Can be called more than once: a later call finds swigCPtr at zero and skips the native delete,
   * but super.delete is reached on every call.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // The flag is cleared before the native delete, so this wrapper never frees the same
        // object twice.
        swigCMemOwn = false;
        MapBoxOnlineReverseGeocodingServiceModuleJNI.delete_MapBoxOnlineReverseGeocodingService(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  @Override
  public void finalize() {
    // Frees the native object only if delete has not already run and this wrapper still owns it.
    delete();
  }
}
