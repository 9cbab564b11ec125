// Stand-in for the map SDK's RouteMatchingResult JNI glue: declarations only; the native library is not rebuilt.
package com.rallevia.routing;

import com.rallevia.core.MapPosVector;
import com.rallevia.projections.Projection;

/**
 * None of these methods has a native library loaded by this class, so calling one throws
 * UnsatisfiedLinkError unless a loaded library binds the symbol, whereas the SDK's class reaches
 * its native routing code.
 */
public class RouteMatchingResultModuleJNI {
    public final static native long new_RouteMatchingResult(long jarg1, Projection jarg1_, long jarg2, MapPosVector jarg2_);
    public final static native long RouteMatchingResult_getPoints(long jarg1, RouteMatchingResult jarg1_);
    public final static native long RouteMatchingResult_getProjection(long jarg1, RouteMatchingResult jarg1_);
    public final static native String RouteMatchingResult_toString(long jarg1, RouteMatchingResult jarg1_);
    public final static native long RouteMatchingResult_swigGetRawPtr(long jarg1, RouteMatchingResult jarg1_);
    public final static native void delete_RouteMatchingResult(long jarg1);
}
