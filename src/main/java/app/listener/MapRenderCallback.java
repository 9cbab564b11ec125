package app.listener;

import android.os.Handler;
import android.os.Looper;

import com.rallevia.graphics.Bitmap;
import com.rallevia.renderers.RendererCaptureListener;
import com.rallevia.ui.MapView;

import io.flutter.plugin.common.MethodChannel;

/**
 * Currently just used to access map as PNG.
 *
 * @see RendererCaptureListener
 */
public class MapRenderCallback extends RendererCaptureListener {
    public final MapView mapView;
    public final MethodChannel.Result callback;
    public final Handler handler;

    /**
     * Creates a new instance of MapRenderCallback.
     *
     * @param mapView  Map view.
     * @param callback Callback executed when map is rendered to image.
     */
    public MapRenderCallback(MapView mapView, MethodChannel.Result callback) {
        this.mapView = mapView;
        this.callback = callback;
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onMapRendered(Bitmap bmp) {
        // The PNG is encoded here, before posting, so only the byte array reaches the main thread.
        byte[] imageData = bmp.compressToPng().getData();
        // The renderer listener is cleared before the bytes are delivered to the callback on the
        // main looper.
        mapView.getMapRenderer().setMapRendererListener(null);
        handler.post(() -> callback.success(imageData));
    }
}
