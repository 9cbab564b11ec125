/*
 * Stacks the map view and the compass and location buttons in one RelativeLayout, which is handed
 * out through getView. The constructor adds the map view first, then lays out both buttons and
 * adds them, so they are drawn above the map as later children. updateLayouts reads MapOptions on
 * every call: getAddsOnMapButtonPosition picks the corner that both buttons share, and
 * isCompassEnabled and isTargetEnabled decide their visibility. When the compass is enabled, the
 * location button is pushed further from the corner's edge so the two do not overlap.
 */
package app.rotation;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.rallevia.ui.MapView;

import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.map.overlay.MapOptions;
import app.util.AppUtils;

/**
 *  Responsible for rendering additional map controls over the map view,
 *  eg, reset-orientation button ("compass"), user-location button, etc
 */

public class MapControls {

    public CompassButton compassButton;
    public RelativeLayout container;
    public LocationButton locationButton;

    /**
     * Read on every updateLayouts call, so a change to these options takes effect only when the
     * layouts are computed again.
     */
    public MapOptions settings;
    public Context context;

    public MapControls(MethodChannel channel, Context context, MapView mapView, MapOptions settings) {

        container = new RelativeLayout(context);
        this.settings = settings;

        compassButton = new CompassButton(context, mapView);
        locationButton = new LocationButton(channel, context);
        this.context = context;

        // The map view is added before the buttons because a RelativeLayout draws children in the
        // order they were added; adding it last would cover the buttons.
        addMapView(mapView);
        // Layout params are set on both buttons before they are added to the container.
        updateLayouts();
        addView(compassButton.getView());
        addView(locationButton.getView());
    }

    /**
     * Add the default map-view to child views of container
     */
    public final void addMapView(MapView mapView) {
        container.addView(mapView);

        // Ensure mapview fills parent
        mapView.setLayoutParams(
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    }

    public View getView() {
        return container;
    }

    /**
     * Removes the map view as well as both buttons.
     */
    public void clearViews() {
        container.removeAllViews();
    }

    public final void updateCompassLayout() {

        List<Integer> positionRules = new ArrayList<>();

        int padLeft = 0, padTop = 0, padRight = 0, padBottom = 0;

        // Position codes are 1 for top end, 2 for bottom start and 3 for bottom end, and any other
        // value, 0 included, falls to top start. The margins 25 and 30 are raw pixels, while the
        // button size is converted from dp.
        switch ( settings.getAddsOnMapButtonPosition() ) {

            case 1: {
                positionRules.add( RelativeLayout.ALIGN_PARENT_TOP );
                positionRules.add( RelativeLayout.ALIGN_PARENT_END );
                padTop = 30;
                padRight = 25;
            }
            break;

            case 2: {
                positionRules.add( RelativeLayout.ALIGN_PARENT_BOTTOM );
                positionRules.add( RelativeLayout.ALIGN_PARENT_START );
                padLeft = 25;
                padBottom = 30;
            }
            break;

            case 3: {
                positionRules.add( RelativeLayout.ALIGN_PARENT_BOTTOM );
                positionRules.add( RelativeLayout.ALIGN_PARENT_END );
                padRight = 25;
                padBottom = 30;
            }
            break;

            default: {
                positionRules.add( RelativeLayout.ALIGN_PARENT_TOP );
                positionRules.add( RelativeLayout.ALIGN_PARENT_START );
                padLeft = 25;
                padTop = 30;
            }
            break;
        }


        final List<Integer> padding = Arrays.asList(
                padLeft, padTop, padRight, padBottom
        );

        compassButton.updateLayout(positionRules, padding);
        if (settings.isCompassEnabled() == false) compassButton.hide();
        else compassButton.show();
    }

    public final void updateLocationLayout() {

        List<Integer> positionRules = new ArrayList<>();

        int padLeft = 0, padTop = 0, padRight = 0, padBottom = 0;

        switch ( settings.getAddsOnMapButtonPosition() ) {

            case 1: {
                positionRules.add( RelativeLayout.ALIGN_PARENT_TOP );
                positionRules.add( RelativeLayout.ALIGN_PARENT_END );
                padRight = 25;
                // With the compass on, the location button sits 72dp from the top edge, beyond the
                // compass at the same corner; with the compass off, it takes the compass's
                // 30-pixel spot.
                if (settings.isCompassEnabled()) padTop = (int)AppUtils.dpToPx(72, context);
                else padTop = 30;
            }
            break;

            case 2: {
                positionRules.add( RelativeLayout.ALIGN_PARENT_BOTTOM );
                positionRules.add( RelativeLayout.ALIGN_PARENT_START );
                padLeft = 25;
                if (settings.isCompassEnabled()) padBottom = (int)AppUtils.dpToPx(72, context);
                else padBottom = 30;
            }
            break;

            case 3: {
                positionRules.add( RelativeLayout.ALIGN_PARENT_BOTTOM );
                positionRules.add( RelativeLayout.ALIGN_PARENT_END );
                padRight = 25;
                if (settings.isCompassEnabled()) padBottom = (int)AppUtils.dpToPx(72, context);
                else padBottom = 30;
            }
            break;

            default: {
                positionRules.add( RelativeLayout.ALIGN_PARENT_TOP );
                positionRules.add( RelativeLayout.ALIGN_PARENT_START );
                padLeft = 25;
                if (settings.isCompassEnabled()) padTop = (int)AppUtils.dpToPx(72, context);
                else padTop = 30;
            }
            break;
        }


        final List<Integer> padding = Arrays.asList(
                padLeft, padTop, padRight, padBottom
        );

        locationButton.updateLayout(positionRules, padding);
        // Visibility is set after the layout, so a hidden button keeps its computed position for
        // when it is shown again.
        if (settings.isTargetEnabled() == false) locationButton.hide();
        else locationButton.show();
    }

    /**
     * The location offsets depend only on the settings, not on the compass's computed layout, so
     * neither call relies on the other having run.
     */
    public void updateLayouts() {
        updateCompassLayout();
        updateLocationLayout();
    }

    public void addView(View child) {
        container.addView(child);
    }

    public CompassButton getCompassButton() {
        return compassButton;
    }
}
