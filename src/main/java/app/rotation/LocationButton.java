/*
 * Builds a round 48dp button with the target icon. When tapped, it asks the Flutter side for the
 * user's location by invoking map#requestUserLocation with no arguments and no result handler.
 * MapControls places it through updateLayout and toggles it with show and hide, in the same way as
 * the compass button.
 */
package app.rotation;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import io.flutter.plugin.common.MethodChannel;

import java.util.List;

import app.icons.MapIcons;
import app.util.AppUtils;

public class LocationButton {

    public CircleImageView button;
    public Bitmap icon;
    public int size;

    public final MethodChannel channel;
    public final Handler handler;

    public LocationButton(MethodChannel channel, Context context) {

        size = (int) AppUtils.dpToPx(48, context);

        button = new CircleImageView(context);
        // icon must be set before styleButton, which passes it to setImageBitmap.
        icon = MapIcons.getInstance().getTargetIcon();

        styleButton();
        // The listener is bound before channel and handler are assigned. This works because the
        // lambda reads both fields only when a click arrives, which is after the constructor has
        // finished.
        bindClickListener();

        this.channel = channel;

        // channel calls are posted to the main thread
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Rules and margins are handled as in CompassButton: padding indexes 0 to 3 are left, top,
     * right and bottom, with negative values clamped to 0. The inner 5-pixel padding is applied
     * here on every call because styleButton does not set it.
     */
    public void updateLayout(
            List<Integer> positionRules,
            List<Integer> padding
    ) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.height = size;
        layoutParams.width = size;

        final int ruleCount = positionRules.size();
        for(int i = 0; i<ruleCount; i++) {
            layoutParams.addRule(positionRules.get(i));
        }

        int left = padding.get(0) < 0 ? 0 : padding.get(0);
        int top = padding.get(1) < 0 ? 0 : padding.get(1);
        int right = padding.get(2) < 0 ? 0 : padding.get(2);
        int bottom = padding.get(3) < 0 ? 0 : padding.get(3);

        layoutParams.setMargins(left, top, right, bottom);
        button.setLayoutParams(layoutParams);
        button.setPaddingRelative(5, 5, 5, 5);
    }

    public void hide() {
        button.setVisibility(View.GONE);
    }

    public final void bindClickListener() {
        button.setOnClickListener(v -> {
            handler.post(() -> channel.invokeMethod("map#requestUserLocation", null, null));
        });
    }

    public final void styleButton() {
        button.setElevation(8.0f);
        button.setCircleBackgroundColor(-1);
        button.setImageBitmap(icon);
    }

    public void show() {
        button.setVisibility(View.VISIBLE);
    }

    public View getView() {
        return button;
    }
}
