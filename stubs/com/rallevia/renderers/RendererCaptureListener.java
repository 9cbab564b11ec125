// Stand-in for the map SDK's RendererCaptureListener: receives a captured map image.
package com.rallevia.renderers;

import com.rallevia.graphics.Bitmap;

public class RendererCaptureListener {
    public void onMapRendered(Bitmap bitmap) {
    }
}
