/*
 * Wraps the location tracker built from the service's bundle and decides, fix by fix, whether to
 * pass it straight to the service's listener or store it in keptPoints. Stored fixes leave only as
 * a copy through refresh() and are dropped only by reset(). Live delivery needs both active and
 * updatesEnabled.
 */
package app.plugin.library.running.record.tracking;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import app.location.factory.BundleTrackerFactory;
import app.location.model.LocationPoint;
import vn.garridex.flutter.library.running_record.service.BRunningRecordService;

/**
 * The service's tracker, built from its tracking bundle. Each fix goes to onLocation while the
 * tracker is active with updates on; otherwise it is kept, refresh() sends the kept fixes to
 * onLocationList and reset() clears them.
 */
public class LocationTracker {
    private final BRunningRecordService.LocationListener listener;
    private final app.location.tracker.LocationTracker tracker;
    private final List<LocationPoint> keptPoints = new ArrayList<>();
    /**
     * Both flags start true, so fixes go out live from the first one until something turns either
     * off.
     */
    private boolean active = true;
    private boolean updatesEnabled = true;

    public LocationTracker(Context context, Bundle trackingBundle, BRunningRecordService.LocationListener listener) {
        this.listener = listener;
        // onPoint becomes the inner tracker's listener, so every fix that tracker reports passes
        // through it.
        this.tracker = BundleTrackerFactory.create(context, this::onPoint, trackingBundle);
    }

    private void onPoint(LocationPoint point) {
        if (active && updatesEnabled) {
            listener.onLocation(point);
        }
        // Also kept when the listener has just turned updates off because it could not send it.
        if (!active || !updatesEnabled) {
            keptPoints.add(point);
        }
    }

    public void start() {
        tracker.start();
    }

    public void stop() {
        tracker.stop();
    }

    public void setUpdatesEnabled(boolean enabled) {
        this.updatesEnabled = enabled;
    }

    public void setActive(boolean active) {
        this.active = active;
        // Activation comes with a new listener, so live updates turned off for want of one resume.
        if (active) {
            updatesEnabled = true;
        }
    }

    /** Sends the kept fixes (possibly none); they stay kept until reset(). */
    public void refresh() {
        // A copy is sent, so a listener holding the list is unaffected by later additions or
        // reset().
        listener.onLocationList(new ArrayList<>(keptPoints));
    }

    public void reset() {
        keptPoints.clear();
    }
}
