// Stand-in for the map SDK's RouteMatchingRequest JNI glue: declarations only; the native library is not rebuilt.
package com.rallevia.routing;

import com.rallevia.core.MapPosVector;
import com.rallevia.projections.Projection;

/**
 * None of these methods has a native library loaded by this class, so calling one throws
 * UnsatisfiedLinkError unless a loaded library binds the symbol, whereas the SDK's class reaches
 * its native routing code.
 */
public class RouteMatchingRequestModuleJNI {
    public final static native long new_RouteMatchingRequest(long jarg1, Projection jarg1_, long jarg2, MapPosVector jarg2_, float jarg3);
    public final static native float RouteMatchingRequest_getAccuracy(long jarg1, RouteMatchingRequest jarg1_);
    public final static native long RouteMatchingRequest_getPoints(long jarg1, RouteMatchingRequest jarg1_);
    public final static native long RouteMatchingRequest_getProjection(long jarg1, RouteMatchingRequest jarg1_);
    public final static native String RouteMatchingRequest_toString(long jarg1, RouteMatchingRequest jarg1_);
    public final static native long RouteMatchingRequest_swigGetRawPtr(long jarg1, RouteMatchingRequest jarg1_);
    public final static native void delete_RouteMatchingRequest(long jarg1);
}
