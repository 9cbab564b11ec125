// Stand-in for the map SDK's PackageManager wrapper: a native map package manager handle; the native engine is not rebuilt.
package com.rallevia.packagemanager;

public class PackageManager {
    public transient long swigCPtr;
    public transient boolean swigCMemOwn;

    public PackageManager(long cPtr, boolean cMemoryOwn) {
        swigCPtr = cPtr;
        swigCMemOwn = cMemoryOwn;
    }

    public static long getCPtr(PackageManager obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    public synchronized void delete() {
        swigCPtr = 0;
        swigCMemOwn = false;
    }
}
