// Stand-in for the map SDK's Bitmap: wraps an android.graphics.Bitmap.
package com.rallevia.graphics;

import com.rallevia.core.BinaryData;

import java.io.ByteArrayOutputStream;

public class Bitmap {
    private final android.graphics.Bitmap androidBitmap;

    public Bitmap(android.graphics.Bitmap androidBitmap) {
        this.androidBitmap = androidBitmap;
    }

    public android.graphics.Bitmap getAndroidBitmap() {
        return androidBitmap;
    }

    public int getWidth() {
        return androidBitmap.getWidth();
    }

    public int getHeight() {
        return androidBitmap.getHeight();
    }

    public BinaryData compressToPng() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        androidBitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        return new BinaryData(out.toByteArray());
    }

    // Nothing native to free; styles may still hold this bitmap.
    public void delete() {
    }
}
