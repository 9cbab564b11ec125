/*
 * Exercises the running record plugin end to end through Host, which handles method calls on CH,
 * event streams such as EV, permission grants and denials, simulated fixes and sensor readings.
 * call() returns a call's answer as a string such as "< success true". Other traffic is recorded
 * in host.received, which last() and indexed reads inspect. The tests cover permission requests,
 * the start-sharing preconditions, the foreground service and its location request, delivery and
 * keeping of fixes, and steps from each kind of sensor.
 */
package app.running.plugin;

import static android.Manifest.permission.ACCESS_BACKGROUND_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.ACTIVITY_RECOGNITION;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.hardware.SensorManager;
import android.hardware.Sensor;
import android.location.LocationManager;
import android.location.LocationRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import host.Host;
import io.flutter.embedding.engine.plugins.activity.ActivityControlSurface;
import vn.garridex.flutter.library.running_record.service.BRunningRecordService;

/** The running record jobs, from the Dart side and the device through the host. */
@RunWith(RobolectricTestRunner.class)
public class RunningRecordPluginTest {
    static final String CH = "plugins.flutter.io/running_record", EV = "_running_record_event_channel";
    Host host;

    @Before
    public void boot() {
        // The flag is static, so a value set by one test would otherwise carry into the next.
        RunningRecordPlugin.stepCounterEnabled = false; // a fresh process
        // Whatever the host prints is discarded.
        host = new Host(new PrintStream(OutputStream.nullOutputStream()));
    }

    String call(String method, Object args) {
        return host.call(CH, method, args);
    }

    /**
     * The newest entry, read right after an action whose effect should be the last thing recorded.
     */
    String last() {
        return host.received.get(host.received.size() - 1);
    }

    /**
     * Interval 5 and distance 10.0 are later checked as 5000 ms and 10 m in the location request.
     * The empty icon and content exercise the fallbacks asserted in the foreground test.
     */
    Map<String, Object> options(String title, String content) {
        Map<String, Object> o = new HashMap<>();
        o.put("notification_icon_key", "");
        o.put("notification_title_key", title);
        o.put("notification_content_key", content);
        o.put("interval_seconds_key", 5);
        o.put("distance_key", 10.0);
        o.put("angel_key", 0.0);
        o.put("_provider_key", "gps");
        o.put("interval_last_location_seconds_key", 0);
        return o;
    }

    /**
     * Grants both location permissions first, since with fine location alone startSharingLocation
     * answers false.
     */
    void startSharing() {
        host.grant(ACCESS_FINE_LOCATION, ACCESS_BACKGROUND_LOCATION);
        assertEquals("< success true", call("location#startSharingLocation", options("Run", "")));
    }

    @Test
    public void locationPermissionIsRequestedAndAnswered() {
        // Before any grant the check answers false.
        assertEquals("< success false", call("location#checkLocationSharingAlways", null));
        // The call itself returns null; its answer turns up as the last received entry only after
        // answerPermissions runs.
        assertNull(call("location#startRequestPermission", null));
        assertArrayEquals(new String[]{ACCESS_FINE_LOCATION, ACCESS_BACKGROUND_LOCATION},
                shadowOf(host.activity).getLastRequestedPermission().requestedPermissions);
        host.answerPermissions(false);
        assertEquals("< success false", last());
        call("location#startRequestPermission", null);
        host.answerPermissions(true);
        assertEquals("< success true", last());
        assertEquals("< success true", call("location#checkLocationSharingAlways", null));
        // With both permissions already held, the request is answered at once.
        assertEquals("< success true", call("location#startRequestPermission", null));
        // Android answers a request made while its dialog is open with empty results.
        host.deny(ACCESS_BACKGROUND_LOCATION);
        call("location#startRequestPermission", null);
        assertEquals("< success false", call("location#startRequestPermission", null));
    }

    @Test
    public void activityRecognitionIsRequestedAndAnswered() {
        // Works like the location request, pending until answered, but asks only for
        // ACTIVITY_RECOGNITION.
        assertNull(call("physical#activityRecognition", null));
        assertArrayEquals(new String[]{ACTIVITY_RECOGNITION}, shadowOf(host.activity).getLastRequestedPermission().requestedPermissions);
        host.answerPermissions(false);
        assertEquals("< success false", last());
        call("physical#activityRecognition", null);
        host.answerPermissions(true);
        assertEquals("< success true", last());
        // Once granted the call answers at once; after a denial, the second call of a pair answers
        // false immediately.
        assertEquals("< success true", call("physical#activityRecognition", null));
        host.deny(ACTIVITY_RECOGNITION);
        call("physical#activityRecognition", null);
        assertEquals("< success false", call("physical#activityRecognition", null));
    }

    @Test
    public void startSharingAsksDartForPermissionThenForGps() {
        host.grant(ACCESS_FINE_LOCATION);
        // Fine location alone is not enough: the answer is false and Dart is asked to show the
        // permission dialog.
        assertEquals("< success false", call("location#startSharingLocation", options("Run", "")));
        assertTrue(host.received.contains("> " + CH + " location#showRequestPermissionDialog false"));
        host.grant(ACCESS_BACKGROUND_LOCATION);
        // With permissions complete but location turned off, Dart is asked to enable GPS instead.
        host.setLocationEnabled(false);
        assertEquals("< success false", call("location#startSharingLocation", options("Run", "")));
        assertTrue(host.received.contains("> " + CH + " location#enableGps false"));
        // A refused start leaves the service with no tracker and no foreground notification.
        assertNull(host.service.get().getTracker());
        assertNull(shadowOf(host.service.get()).getLastForegroundNotification());
    }

    @Test
    public void startSharingRunsTheServiceInTheForegroundWithTheOptions() {
        startSharing();
        Notification n = shadowOf(host.service.get()).getLastForegroundNotification();
        assertEquals("btrack_client_default", n.getChannelId());
        assertEquals("Run", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The empty content option yields this fixed text.
        assertEquals("Service is running", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNotNull("the app's icon stands in for an empty icon name", n.getSmallIcon());
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        LocationRequest request = shadowOf(lm).getLocationRequests("gps").get(0);
        // Seconds from the options become milliseconds here: 5 gives 5000.
        assertEquals(5000, request.getIntervalMillis());
        assertEquals(10f, request.getMinUpdateDistanceMeters(), 0);
    }

    @Test
    public void fixesReachDartWhileSharingUntilStopped() {
        // Listening before sharing starts, so each fix goes straight out as an event.
        host.listen(EV, null);
        assertEquals("< success false", call("location#checkIsSharingLocation", null));
        startSharing();
        assertEquals("< success true", call("location#checkIsSharingLocation", null));
        host.fix("gps", 21.0, 105.8, 2.5f, 90f);
        String event = last();
        assertTrue(event, event.startsWith("> event " + EV + " {\"location_list\": [{"));
        for (String key : new String[]{"id", "timestamp", "altitude", "speed", "bearing", "accuracy", "mock"}) {
            assertTrue(key, event.contains("\"" + key + "\": "));
        }
        // The fix's values come back under the short keys lat, lng and batt.
        assertTrue(event, event.contains("\"lat\": 21.0") && event.contains("\"lng\": 105.8") && event.contains("\"batt\": 80.0"));
        assertTrue("a gps fix keeps its accuracy: " + event, event.contains("\"accuracy\": 5.0"));
        assertEquals("< success null", call("location#stopSharingLocation", null));
        assertEquals("< success false", call("location#checkIsSharingLocation", null));
        assertNull(shadowOf(host.service.get()).getLastForegroundNotification());
        // Records the count, so any traffic after stopping, even after waiting past the 5-second
        // interval, would fail the final check.
        int before = host.received.size();
        host.waitFor(Duration.ofSeconds(6));
        host.fix("gps", 21.001, 105.8, 2.5f, 90f);
        assertEquals(before, host.received.size());
    }

    @Test
    public void fixesKeptWithoutListenerReachDartOnListenUntilPositionListIsUpdated() {
        // No listener yet, so these fixes are kept.
        startSharing();
        host.fix("gps", 21.0, 105.8, 2.5f, 90f);
        // Six seconds exceed the 5-second interval in options before the second fix.
        host.waitFor(Duration.ofSeconds(6));
        host.fix("gps", 21.001, 105.8, 2.5f, 90f);
        host.listen(EV, null);
        // The event is the second-to-last entry; it holds total_steps 0 and both kept fixes.
        String event = host.received.get(host.received.size() - 2);
        assertTrue(event, event.startsWith("> event " + EV + " {\"total_steps\": 0, \"location_list\": [{"));
        assertTrue(event, event.contains("\"lat\": 21.0,") && event.contains("\"lat\": 21.001,"));
        // After updatedPositionList, a fresh listen sends an empty location_list.
        assertEquals("< success true", call("location#updatedPositionList", null));
        host.cancel(EV);
        host.listen(EV, null);
        assertEquals("> event " + EV + " {\"total_steps\": 0, \"location_list\": []}", host.received.get(host.received.size() - 2));
    }

    /**
     * Adds the given sensors, turns step counting on and listens on both step channels, all before
     * sharing starts.
     */
    void stepJob(int... sensors) {
        for (int type : sensors) host.addSensor(type);
        assertEquals("< success null", call("stepCounter#shouldUse", true));
        host.listen("_step_count_event_channel", null);
        host.listen("_step_detector_event_channel", null);
        startSharing();
    }

    @Test
    public void stepsFromStepCounterAndDetectorReachDart() {
        stepJob(Sensor.TYPE_STEP_COUNTER, Sensor.TYPE_STEP_DETECTOR);
        // 1000 is only a base and 1004 yields 4, the same differencing as StepCounter.
        host.sensor(Sensor.TYPE_STEP_COUNTER, 1000);
        host.sensor(Sensor.TYPE_STEP_COUNTER, 1004);
        assertEquals("> event _step_count_event_channel {\"type\": 19, \"steps\": 4}", last());
        host.sensor(Sensor.TYPE_STEP_DETECTOR, 1);
        assertEquals("> event _step_detector_event_channel 1", last());
        // Stopped by intent and destroyed, the service lets go of the step sensors.
        host.activity.startService(new Intent(host.activity, BRunningRecordService.class).setAction(BRunningRecordService.ACTION_STOP_FOREGROUND));
        host.settle();
        host.service.destroy();
        SensorManager sensors = (SensorManager) host.activity.getSystemService(Context.SENSOR_SERVICE);
        // stepEventListener must no longer be registered with the SensorManager.
        assertFalse(shadowOf(sensors).hasListener(host.service.get().stepEventListener));
    }

    @Test
    public void aNewActivityOnTheEngineBindsTheServiceAndGetsStepsListenedForBeforeItConnects() {
        host.addSensor(Sensor.TYPE_STEP_COUNTER);
        call("stepCounter#shouldUse", true);
        ActivityControlSurface surface = host.activity.getFlutterEngine().getActivityControlSurface();
        // The activity is detached from the engine and attached again before listening and
        // sharing, and the steps must still arrive.
        surface.detachFromActivity();
        surface.attachToActivity(host.activity, host.activity.getLifecycle());
        host.listen("_step_count_event_channel", null);
        startSharing();
        host.sensor(Sensor.TYPE_STEP_COUNTER, 1000);
        host.sensor(Sensor.TYPE_STEP_COUNTER, 1003);
        // 3 steps: 1003 minus the base 1000.
        assertEquals("> event _step_count_event_channel {\"type\": 19, \"steps\": 3}", last());
    }

    @Test
    public void stepsFromAccelerometerWithoutStepCounterReachDart() {
        stepJob(Sensor.TYPE_ACCELEROMETER);
        host.sensor(Sensor.TYPE_ACCELEROMETER, 0, 0, 9.8f);
        // √(9+144) ≈ 12.4 is above StepCounter's 11.5 threshold, so one accelerometer step of type
        // 1 is expected.
        host.sensor(Sensor.TYPE_ACCELEROMETER, 0, 3, 12);
        assertEquals("> event _step_count_event_channel {\"type\": 1, \"steps\": 1}", last());
    }
}
