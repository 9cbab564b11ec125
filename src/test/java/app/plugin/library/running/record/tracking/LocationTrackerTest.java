/*
 * Runs the tracking LocationTracker against Robolectric's LocationManager, logging by latitude the
 * live fixes in live and each refresh() list in lists. The test checks when fixes are delivered,
 * kept, resent and dropped.
 */
package app.plugin.library.running.record.tracking;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.location.model.LocationPoint;
import vn.garridex.flutter.library.running_record.service.BRunningRecordService;

@RunWith(RobolectricTestRunner.class)
public class LocationTrackerTest {
    final List<Double> live = new ArrayList<>();
    final List<List<Double>> lists = new ArrayList<>();

    @Test
    public void fixesKeptWhileInactiveReachTheListOnRefreshUntilReset() {
        Context context = RuntimeEnvironment.getApplication();
        Bundle bundle = new Bundle();
        // Only the provider and interval keys are set, and the fixes below are simulated on that
        // same "network" provider.
        bundle.putString("_provider_key", "network");
        bundle.putLong("interval_seconds_key", 0);
        LocationTracker tracker = new LocationTracker(context, bundle, new BRunningRecordService.LocationListener() {
            @Override
            public void onLocation(LocationPoint p) {
                live.add(p.latitude);
            }

            @Override
            public void onLocationList(List<LocationPoint> list) {
                List<Double> l = new ArrayList<>();
                for (LocationPoint p : list) l.add(p.latitude);
                lists.add(l);
            }
        });
        tracker.start();
        fix(1);
        tracker.setActive(false);
        fix(2);
        fix(3);
        tracker.setActive(true);
        fix(4);
        tracker.refresh();
        tracker.refresh();
        tracker.reset();
        tracker.refresh();
        tracker.stop();
        fix(5);
        // Fixes 1 and 4 arrive live. Fixes 2 and 3, sent while inactive, make up both refreshes.
        // The refresh after reset is empty, and fix 5, sent after stop, reaches neither list.
        assertEquals(List.of(1.0, 4.0), live);
        assertEquals(List.of(List.of(2.0, 3.0), List.of(2.0, 3.0), List.of()), lists);
    }

    void fix(double latitude) {
        Location l = new Location("network");
        l.setLatitude(latitude);
        l.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
        // Idling the main looper lets the simulated fix reach the listener before the test's next
        // step.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
