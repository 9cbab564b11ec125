/*
 * Handles single clicks on map vector elements, sending markers, points, text labels and balloon
 * popups to their managers. Clusters built by ClusterStyleBuilder are recognised by their count
 * metadata. A cluster of more than one element zooms the map in and centres on it instead of
 * reporting a press. Other click types, and elements of any other type, are left to lower-priority
 * listeners.
 */
package app.listener;

import com.rallevia.layers.VectorElementEventListener;
import com.rallevia.ui.ClickType;
import com.rallevia.ui.MapView;
import com.rallevia.ui.VectorElementClickInfo;
import com.rallevia.vectorelements.BalloonPopup;
import com.rallevia.vectorelements.Marker;
import com.rallevia.vectorelements.Point;
import com.rallevia.vectorelements.Text;
import com.rallevia.vectorelements.VectorElement;

import app.balloon.BalloonPopupManager;
import app.label.LabelManager;
import app.marker.MarkerLayer;
import app.point.PointLayer;

/**
 * The four handlers and the map view are fixed at construction; the viewId argument is not stored.
 */
public class VectorClickListener extends VectorElementEventListener {
    public final LabelManager textHandler;
    public final PointLayer pointHandler;
    public final MarkerLayer markerHandler;
    public final BalloonPopupManager popupHandler;
    public final MapView mapView;

    public VectorClickListener(int viewId, MapView mapView, MarkerLayer markerHandler, PointLayer pointHandler, LabelManager labelHandler, BalloonPopupManager popupHandler) {
        this.mapView = mapView;
        this.markerHandler = markerHandler;
        this.pointHandler = pointHandler;
        this.textHandler = labelHandler;
        this.popupHandler = popupHandler;
    }

    /**
     * Deletes this listener.
     * <p>
     * Call this method when the listener is no longer used. No events will be issued after a call to this method.
     * </p>
     */
    @Override
    public synchronized void delete() {
        super.delete();
    }


    /**
     * The callback function for the vector element click event.
     * <p>
     * This callback will be called from the UI thread.
     * </p>
     *
     * @param vectorElementClickInfo Information about the clicked vector element.
     * @return True, if the click event was already processed. False, if the click event should be passed to lower-priority listeners.
     */
    @Override
    public boolean onVectorElementClicked(VectorElementClickInfo vectorElementClickInfo) {
        super.onVectorElementClicked(vectorElementClickInfo);
        // Only single clicks are handled, and any other click type returns false so it reaches
        // lower-priority listeners.
        if (vectorElementClickInfo.getClickType() == ClickType.CLICK_TYPE_SINGLE) {
            return handleClick(vectorElementClickInfo);
        } else {
            return false;
        }
    }

    /**
     * Synchronized on this listener, so clicks are handled one at a time. It returns true for
     * every marker, point, text or popup, whether the press was passed on or triggered a zoom, and
     * false for any other element.
     */
    public final synchronized boolean handleClick(VectorElementClickInfo clickInfo) {
        VectorElement element = clickInfo.getVectorElement();
        if (element instanceof Marker) {
            Marker marker = (Marker) element;
            if (marker.containsMetaDataKey("cluster_marker")) {
                // A stored count of 1 is treated as an ordinary press. A larger count raises the
                // zoom by 1.5 and moves the focus to the cluster centre, both with a 0.3 duration;
                // for example, from zoom 10 a cluster of 4 lands at 11.5.
                int clusterSize = (int) marker.getMetaDataElement("cluster_marker").getLong();
                if (clusterSize == 1) {
                    markerHandler.onMarkerPressed(marker);
                } else {
                    // move towards cluster
                    mapView.setZoom(mapView.getZoom() + 1.5f, 0.3f);
                    mapView.setFocusPos(marker.getGeometry().getCenterPos(), 0.3f);
                }
            } else {
                markerHandler.onMarkerPressed(marker);
            }
            return true;
        } else if (element instanceof Point) {
            Point point = (Point) element;
            if (point.containsMetaDataKey("cluster_point")) {
                // Points follow the same rule as markers, using the cluster_point key.
                int clusterSize = (int) point.getMetaDataElement("cluster_point").getLong();
                if (clusterSize == 1) {
                    pointHandler.onPointPressed(point);
                } else {
                    // move towards cluster
                    mapView.setZoom(mapView.getZoom() + 1.5f, 0.3f);
                    mapView.setFocusPos(point.getGeometry().getCenterPos(), 0.3f);
                }
            } else {
                pointHandler.onPointPressed(point);
            }
            return true;
        } else if (element instanceof Text) {
            Text text = (Text) element;
            // Text elements carry no cluster check here, so every text click goes straight to the
            // label manager.
            textHandler.onTextPressed(text);
            return true;
        } else if (element instanceof BalloonPopup) {
            BalloonPopup popup = (BalloonPopup) element;
            if (popup.containsMetaDataKey("cluster_balloon_popup")) {
                // Popup clusters zoom in by 2 instead of 1.5, so from zoom 10 they land at 12.
                int clusterSize = (int) popup.getMetaDataElement("cluster_balloon_popup").getLong();
                if (clusterSize == 1) {
                    popupHandler.onPopupPressed(popup);
                } else {
                    // move towards cluster
                    mapView.setZoom(mapView.getZoom() + 2f, 0.3f);
                    mapView.setFocusPos(popup.getGeometry().getCenterPos(), 0.3f);
                }
            } else {
                popupHandler.onPopupPressed(popup);
            }
            return true;
        }
        return false;
    }
}
