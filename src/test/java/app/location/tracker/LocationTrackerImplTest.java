/*
 * Drives LocationTrackerImpl under Robolectric, either by calling onLocationChanged directly or by
 * letting the shadowed LocationManager and main looper deliver. Every reported LocationPoint is
 * recorded in points. The tests check three paths: the request handed to LocationManager, the
 * distance, angle and battery filter, and polling of the last known location.
 */
package app.location.tracker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.location.LocationRequest;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.location.model.LocationPoint;

@RunWith(RobolectricTestRunner.class)
public class LocationTrackerImplTest {
    final Context context = RuntimeEnvironment.getApplication();
    final LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    final List<LocationPoint> points = new ArrayList<>();
    /**
     * points::add serves as the TrackerListener, so points holds the reports in order.
     */
    final LocationTrackerImpl tracker = new LocationTrackerImpl(context, points::add);

    /**
     * Builds a fix metresNorth metres north of one fixed point, with the given bearing and time.
     */
    static Location at(double metresNorth, float bearing, long time) {
        Location l = new Location("gps");
        l.setLatitude(21 + metresNorth / 111195.0);
        l.setLongitude(105.8);
        l.setBearing(bearing);
        l.setTime(time);
        return l;
    }

    @Test
    public void intervalAndDistanceGoToLocationManagerUnlessAnAngleIsSet() {
        tracker.setProvider("network");
        tracker.setInterval(7);
        tracker.setDistance(25);
        tracker.start();
        LocationRequest request = shadowOf(lm).getLocationRequests("network").get(0);
        assertEquals(7000, request.getIntervalMillis());
        assertEquals(25f, request.getMinUpdateDistanceMeters(), 0);
        tracker.stop();
        assertEquals(0, shadowOf(lm).getLocationRequests("network").size());
        // Setting an angle after stop and starting again shows that start() reads the settings
        // anew. The distance is now passed as 0, for the tracker to check itself.
        tracker.setAngle(30);
        tracker.start();
        assertEquals(0f, shadowOf(lm).getLocationRequests("network").get(0).getMinUpdateDistanceMeters(), 0);
    }

    @Test
    public void aFixIsReportedWhenFarEnoughOrTurnedEnough() {
        // Level 40 of scale 50 makes the expected battery 80.0.
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 40).putExtra("scale", 50));
        tracker.setDistance(10);
        tracker.setAngle(30);
        tracker.onLocationChanged(at(0, 350, 1));      // first: reported
        tracker.onLocationChanged(at(5, 10, 2));       // 5 m, turned 20 across north: dropped
        tracker.onLocationChanged(at(9, 30, 3));       // 9 m, turned 40 across north: reported
        tracker.onLocationChanged(at(14, 50, 4));      // 5 m from the last reported, turned 20: dropped
        tracker.onLocationChanged(at(20, 50, 5));      // 11 m: reported
        assertEquals(3, points.size());
        // The second report is the 9 m fix, since the 5 m one was dropped.
        assertEquals(21 + 9 / 111195.0, points.get(1).latitude, 1e-9);
        // The third is the 20 m fix: it is 11 m past the 9 m report, whereas the 14 m fix was only
        // 5 m past it.
        assertEquals(20, Math.round((points.get(2).latitude - 21) * 111195.0));
        assertEquals(80.0, points.get(0).battery, 0);
    }

    @Test
    public void theLastKnownLocationIsPolledOnItsOwnInterval() {
        tracker.setLastLocationInterval(3);
        tracker.start();
        // Set after start() but before the first poll, which runs only once three seconds have
        // passed.
        shadowOf(lm).setLastKnownLocation("gps", at(0, 0, 1000));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, points.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // same fix: not again
        assertEquals(1, points.size());
        // Time 2000 is newer than 1000, so this fix passes the freshness check; the distance is
        // still its default 0.
        shadowOf(lm).setLastKnownLocation("gps", at(50, 0, 2000));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(2, points.size());
        tracker.stop();
        // After stop() the queued poll is gone, so even a newer fix goes unread for six seconds.
        shadowOf(lm).setLastKnownLocation("gps", at(100, 0, 3000));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(2, points.size());
    }
}
