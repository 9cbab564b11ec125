/*
 * Builds a round 48dp button showing the compass icon, which turns with the map and, when tapped,
 * rotates the map back to 0. The constructor loads the icon before styling, because styleButton
 * hands the icon to the view, and then binds the click handler. rotateTo animates the icon from
 * the last requested angle to a new one. MapControls positions the view through updateLayout and
 * toggles it with show and hide.
 */
package app.rotation;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.RelativeLayout;

import com.rallevia.ui.MapView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import app.icons.MapIcons;
import app.util.AppUtils;

public class CompassButton {

    public CircleImageView button;
    public final Handler handler;

    /**
     * Last angle passed to rotateTo, used as the start angle of the next animation.
     */
    public float rotation;
    public Bitmap icon;

    public int size;

    public CompassButton(Context context, MapView mapView) {

        size = (int) AppUtils.dpToPx(48, context);

        button = new CircleImageView(context);

        rotation = 0f;

        loadIcon();
        styleButton();
        resetRotationOnClick(mapView);

        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * positionRules holds RelativeLayout verbs that are added without an anchor view. padding
     * holds left, top, right and bottom at indexes 0 to 3, which are applied as margins with
     * negative values clamped to 0, so [-10, 30, 0, 5] gives margins 0, 30, 0, 5.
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
    }

    public void hide() {
        button.setVisibility(View.GONE);
    }

    public final void loadIcon() {
        icon = MapIcons.getInstance().getCompassIcon();
    }

    public final void styleButton() {
        button.setElevation(8.0f);
        button.setCircleBackgroundColor(-1);
        button.setImageBitmap(icon);
        button.setPaddingRelative(5, 5, 5, 5);
    }

    public void show() {
        button.setVisibility(View.VISIBLE);
    }

    public final void resetRotationOnClick(MapView mapView) {
        button.setOnClickListener(v -> {
            // A tap on an unrotated map does nothing; otherwise the map is turned to 0 with 0.5
            // passed as the duration.
            if (Math.abs(mapView.getMapRotation()) == 0) {
                return;
            }
            mapView.setMapRotation(0, 0.5f);
        });
    }

    /**
     * The pivot sits at half the view's width and height, so the icon turns about its center, and
     * setFillAfter keeps the end angle once the 200 ms animation finishes. rotation is updated at
     * once rather than when the animation ends, so rotateTo(30) followed by rotateTo(60) animates
     * 0 to 30 and then 30 to 60. The start is posted to the main thread, so this method can be
     * called from other threads.
     */
    public void rotateTo(float degrees) {
        RotateAnimation animation = new RotateAnimation(rotation, degrees,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        animation.setDuration(200);
        animation.setFillAfter(true);

        handler.post(() -> button.startAnimation(animation));

        rotation = degrees;
    }

    public View getView() {
        return button;
    }
}
