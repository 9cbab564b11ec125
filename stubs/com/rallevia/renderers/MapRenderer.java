// Stand-in for the map SDK's MapRenderer: nothing is drawn, so a capture is a blank image of the view's size.
package com.rallevia.renderers;

import android.view.View;

import com.rallevia.graphics.Bitmap;

public class MapRenderer {
    private final View view;
    private MapRendererListener mapRendererListener;

    public MapRenderer(View view) {
        this.view = view;
    }

    public MapRendererListener getMapRendererListener() {
        return mapRendererListener;
    }

    public void setMapRendererListener(MapRendererListener listener) {
        this.mapRendererListener = listener;
    }

    // Hands the listener a transparent ARGB bitmap of the view's size (at least 1x1), on the calling thread.
    public void captureRendering(RendererCaptureListener listener, boolean waitWhileUpdating) {
        android.graphics.Bitmap image = android.graphics.Bitmap.createBitmap(
                Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), android.graphics.Bitmap.Config.ARGB_8888);
        listener.onMapRendered(new Bitmap(image));
    }
}
