// Stand-in for the map SDK's BitmapUtils: converts and loads bitmaps.
package com.rallevia.utils;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.rallevia.graphics.Bitmap;
import com.rallevia.ui.MapView;

import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {
    // The pixels are copied, so later changes to either bitmap do not reach the other.
    public static Bitmap createBitmapFromAndroidBitmap(android.graphics.Bitmap androidBitmap) {
        return new Bitmap(androidBitmap.copy(android.graphics.Bitmap.Config.ARGB_8888, true));
    }

    public static android.graphics.Bitmap createAndroidBitmapFromBitmap(Bitmap bitmap) {
        return bitmap.getAndroidBitmap().copy(android.graphics.Bitmap.Config.ARGB_8888, true);
    }

    // Reads through the asset manager of the application context that MapView captured (from
    // MapView.registerLicense or the first MapView); returns null when the asset cannot be read.
    public static Bitmap loadBitmapFromAssets(String path) {
        Context context = MapView.getCapturedContext();
        try (InputStream in = context.getAssets().open(path)) {
            android.graphics.Bitmap androidBitmap = BitmapFactory.decodeStream(in);
            return (androidBitmap == null) ? null : new Bitmap(androidBitmap);
        } catch (IOException e) {
            Log.error("Could not load asset " + path + ": " + e.getMessage());
            return null;
        }
    }
}
