/*
 * Filters fixes from one LocationManager provider and hands each kept fix, with the current
 * battery level, to the listener as a LocationPoint. start() registers for updates using the
 * provider, interval and LocationManager distance as they are at that moment. When
 * lastLocationInterval is positive it also schedules pollLastLocation, so later setter calls reach
 * the registration only on the next start(). Live updates and polls both run on the main looper
 * and both pass through onLocationChanged. There lastReported is the one reference for the
 * distance, bearing and freshness checks. stop() ends both sources.
 */
package app.location.tracker;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import app.location.model.LocationPoint;

/**
 * Tracks one LocationManager provider on the main looper. Intervals are in seconds, as the bundle
 * keys "interval_seconds_key" and "interval_last_location_seconds_key" say; distance is in metres
 * and angle in degrees.
 */
public class LocationTrackerImpl implements LocationTracker, LocationListener {
    private final Context context;
    private final LocationTracker.TrackerListener listener;
    private final LocationManager locationManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String provider = LocationManager.GPS_PROVIDER;
    private double angle = 0;
    private double distance = 0;
    private long interval = 1;
    /** 0 or less: the last known location is not polled. */
    private long lastLocationInterval = 0;
    /**
     * Last fix passed to the listener; null until the first report, which is why the first fix is
     * always reported.
     */
    private Location lastReported;

    /** Reads the provider's last known location every lastLocationInterval seconds. */
    private final Runnable pollLastLocation = new Runnable() {
        @Override
        public void run() {
            Location last = locationManager.getLastKnownLocation(provider);
            // Only a fix newer than the last reported one is new.
            if (last != null && (lastReported == null || last.getTime() > lastReported.getTime())) {
                // A polled fix goes through the same distance and bearing filter as a live update,
                // so a newer fix close to the last one is still dropped.
                onLocationChanged(last);
            }
            // Reschedules itself after every run, whether or not it found a new fix, so polling
            // continues until stop() removes it.
            handler.postDelayed(this, lastLocationInterval * 1000);
        }
    };

    public LocationTrackerImpl(Context context, LocationTracker.TrackerListener listener) {
        this.context = context;
        this.listener = listener;
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setProvider(String provider) { this.provider = provider; }
    public void setAngle(double angle) { this.angle = angle; }
    public void setDistance(double distance) { this.distance = distance; }
    public void setInterval(long interval) { this.interval = interval; }
    public void setLastLocationInterval(long lastLocationInterval) { this.lastLocationInterval = lastLocationInterval; }

    @Override
    public void start() {
        // With an angle set, turns closer than the distance must still arrive, so the distance is
        // then checked here instead of by the LocationManager.
        locationManager.requestLocationUpdates(provider, interval * 1000,
                angle > 0 ? 0 : (float) distance, this, Looper.getMainLooper());
        // Polling is optional, and the first poll runs one full period after start(), not at once.
        if (lastLocationInterval > 0) {
            handler.postDelayed(pollLastLocation, lastLocationInterval * 1000);
        }
    }

    @Override
    public void stop() {
        locationManager.removeUpdates(this);
        // Removing the callback also cancels a poll already queued, so that path delivers nothing
        // after stop().
        handler.removeCallbacks(pollLastLocation);
    }

    /**
     * A fix is reported when it is the first, or lies at least distance metres from the last
     * reported fix, or its bearing has turned at least angle degrees (angle > 0) from that fix's.
     */
    @Override
    public void onLocationChanged(Location location) {
        // With distance 10 and angle 30, a fix 5 m away whose bearing moved 20 degrees is dropped,
        // while one 9 m away that turned 40 degrees is kept. With distance 0 every fix passes,
        // since distanceTo is never negative.
        if (lastReported != null && location.distanceTo(lastReported) < distance && !turned(location)) {
            return;
        }
        lastReported = location;
        // The point carries the configured provider rather than location.getProvider(), and the
        // battery is read anew for every report.
        listener.onLocation(new LocationPoint(provider, location, batteryLevel()));
    }

    private boolean turned(Location location) {
        // Without a positive angle, or with either bearing missing, only the distance decides.
        if (angle <= 0 || !location.hasBearing() || !lastReported.hasBearing()) return false;
        double turn = Math.abs(location.getBearing() - lastReported.getBearing());
        // Takes the shorter way around the circle: from 350 to 10 degrees the raw difference is
        // 340, and min(340, 20) gives 20.
        return Math.min(turn, 360 - turn) >= angle;
    }

    /** Battery charge in percent from the sticky battery broadcast, or -1 when there is none. */
    private double batteryLevel() {
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) return -1;
        // With level 40 and scale 50 this gives 40 × 100.0 / 50 = 80.0; a missing scale counts as
        // 100.
        return battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) * 100.0
                / battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
    }

    // Abstract before API 30 (minSdk is 21), so they must exist even though they do nothing.
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
