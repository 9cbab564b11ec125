/*
 * Runs an Android foreground service that streams location updates and step sensor readings to
 * Flutter event sinks. A start intent whose tracking bundle holds a notification icon key builds a
 * LocationTracker, registers the step sensors and posts a foreground notification; any other
 * intent stops the service. Bound clients reach the instance through LocalBinder to set the
 * activity and sinks and to call initSensors, stopTracking or resetTracking. Calls must come in
 * order: setActivity, then initSensors, then the start intent, because registerSensors uses the
 * sensor fields without checking them. The bound flag decides whether step counts are added into
 * stepCount, which is sent with each location list.
 */
package vn.garridex.flutter.library.running_record.service;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.RingtoneManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.running.plugin.RunningRecordPlugin;
import app.location.model.LocationPoint;
import app.plugin.library.running.record.sensor.StepCounter;
import app.plugin.library.running.record.tracking.LocationTracker;
import app.plugin.library.running.record.util.Logger;
import app.plugin.library.running.record.util.Strings;
import io.flutter.plugin.common.EventChannel.EventSink;

public class BRunningRecordService extends Service {
    public static final String TAG = BRunningRecordService.class.getSimpleName();
    public StepCounter stepEventListener;
    public static String ACTION_START_FOREGROUND = "START_FOREGROUND_ACTION";
    public static String ACTION_STOP_FOREGROUND = "STOP_FOREGROUND_ACTION";
    public LocationTracker tracker;
    public static String DEFAULT_TITLE = "Service is running";
    public static String DEFAULT_CONTENT = "Service is running";
    public Activity activity;
    public EventSink locationSink;
    public EventSink stepCountSink;
    public EventSink stepDetectorSink;
    public int stepCount = 0;
    public Sensor stepCounterSensor;
    public Sensor stepDetectorSensor;
    public SensorManager sensorManager;
    public boolean bound = false;
    /**
     * Every onBind returns this same binder, and its getService hands callers this service
     * instance.
     */
    public final IBinder binder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent) {
        Logger.debug(TAG, "onBind blocation service");
        // Stays true until onUnbind; while it is true, counter readings are no longer added into
        // stepCount.
        bound = true;
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.info(TAG, "Service was created");
    }

    @Override
    public void onDestroy() {
        Logger.info(TAG, "Service is destroyed");
        // Stops the tracker and unregisters the step listener, but leaves the sinks set.
        if (tracker != null) {
            tracker.stop();
        }
        if (sensorManager != null && stepEventListener != null) {
            sensorManager.unregisterListener(stepEventListener);
        }
        super.onDestroy();
    }

    @Override
    @TargetApi(5)
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, the stop action, or a bundle without the icon key all take the else
        // branch and stop the service. With START_STICKY, a restart after the process is killed
        // can deliver a null intent, so that restart also stops the service.
        if (intent != null && !ACTION_STOP_FOREGROUND.equals(intent.getAction()) &&
                hasTrackingBundle(intent)) {
            Bundle trackingBundle = intent.getBundleExtra("tracking_bundle_extra");
            // Missing keys fall back to an empty string or color 0. buildNotification replaces an
            // empty title or content with the defaults, and an icon name with no match gets the
            // app icon.
            String notificationIcon = trackingBundle.getString("notification_icon_key", "");
            String notificationTitle = trackingBundle.getString("notification_title_key", "");
            String notificationContent = trackingBundle.getString("notification_content_key", "");
            int notificationIconColor = trackingBundle.getInt("notification_color_key", 0);
            // A tracker from an earlier start stops before the new one takes its place.
            if (tracker != null) {
                tracker.stop();
            }
            // Both callbacks run on the tracker's updates. They read locationSink and stepCount at
            // call time, so later setter calls take effect for the running tracker.
            tracker = new LocationTracker(this, trackingBundle, new LocationListener() {
                @Override
                public void onLocation(LocationPoint locationPoint) {
                    Logger.debug(TAG, "updatePosition()", "" + locationSink);
                    // A single point is wrapped in a one-element list under "location_list", the
                    // same shape that onLocationList sends.
                    if (locationSink != null) {
                        Map locationMap = new HashMap<>();
                        List locationDictList = new ArrayList<>();
                        locationDictList.add(locationPoint.toMap());
                        locationMap.put("location_list", locationDictList);
                        locationSink.success(locationMap);
                    } else if (tracker != null) {
                        // With no sink, the tracker is told to stop sending updates, and nothing
                        // in this callback turns them back on.
                        tracker.setUpdatesEnabled(false);
                    }
                }
                @Override
                public void onLocationList(List<LocationPoint> locations) {
                    Logger.debug(TAG, "updatePositionList()", "" + locationSink);
                    if (locationSink != null) {
                        Map locationMap = new HashMap<>();
                        List locationDictList = new ArrayList<>();
                        for (LocationPoint location : locations) {
                            locationDictList.add(location.toMap());
                        }
                        // Because stepCount grows only while unbound, a bound client sees the
                        // total frozen at its last value, for example 0 right after resetTracking.
                        locationMap.put("total_steps", stepCount);
                        locationMap.put("location_list", locationDictList);
                        locationSink.success(locationMap);
                    }
                }
            });
            tracker.start();
            // Needs stepCounterSensor and sensorManager from initSensors whenever the step counter
            // is enabled; otherwise this throws.
            registerSensors();
            Notification notification = buildNotification(
                    notificationIconColor,
                    notificationIcon,
                    notificationTitle,
                    notificationContent
            );
            // Every start posts under id 1001, so a new notification replaces the previous one.
            startForeground(1001, notification);
        } else {
            Logger.info(TAG, "Received Stop Foreground Intent");
            stopForeground(true);
            stopSelf();
        }
        // Returned on both branches, including right after stopSelf.
        return START_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        bound = false;
        Logger.debug(TAG, "Unbinding blocation service");
        return super.onUnbind(intent);
    }

    public interface LocationListener {
        void onLocation(LocationPoint locationPoint);
        void onLocationList(List<LocationPoint> list);
    }

    public interface StepListener {
        void onSteps(int count, int type);
    }

    public void initSensors() {
        // The StepCounter is built only once. Later calls do nothing while it exists, and no calls
        // do anything while the step counter is disabled.
        if (stepEventListener == null && RunningRecordPlugin.isStepCounterEnabled()) {
            stepEventListener = new StepCounter(new StepListener() {
                @Override
                public void onSteps(int count, int type) {
                    Logger.debug(TAG, "updateSteps()", "sensor type = " + type + "; steps = " + count);
                    // Counter and accelerometer readings go to stepCountSink tagged with their
                    // type. Example: while unbound, counts of 3 and then 2 bring stepCount from 0
                    // to 5, but each map carries only its own count.
                    if (type == Sensor.TYPE_STEP_COUNTER || type == Sensor.TYPE_ACCELEROMETER) {
                        if (!bound) {
                            stepCount += count;
                            Logger.debug(TAG, "updateSteps()", "steps: " + stepCount);
                        }
                        Map stepCountMap = new HashMap<>();
                        stepCountMap.put("steps", count);
                        stepCountMap.put("type", type);
                        if (stepCountSink != null) {
                            stepCountSink.success(stepCountMap);
                        }
                    }
                    if (stepDetectorSink != null) {
                        // Detector readings reach only stepDetectorSink and are never added into
                        // stepCount.
                        if (type == Sensor.TYPE_STEP_DETECTOR) {
                            stepDetectorSink.success(count);
                        }
                    }
                }
            });
            // Sensors are looked up only when an activity is set and only once. Without an
            // activity, sensorManager stays null, and registerSensors would throw later.
            if (activity != null && stepCounterSensor == null) {
                sensorManager = (SensorManager) activity.getSystemService(SENSOR_SERVICE);
                stepCounterSensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
                stepDetectorSensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR);
                // Devices without a step counter fall back to the accelerometer
                if (stepCounterSensor == null) {
                    stepCounterSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                }
            }
        }
    }

    public void startTrackingStepDetector(EventSink eventSink) {
        Logger.debug(TAG, "startTrackingStepDetector()");
        this.stepDetectorSink = eventSink;
    }

    public final void registerSensors() {
        if (!RunningRecordPlugin.isStepCounterEnabled()) {
            return;
        }
        if (stepCounterSensor.getType() == Sensor.TYPE_STEP_COUNTER) {
            // A real step counter is read at the fastest rate, while the accelerometer fallback is
            // read at the normal rate.
            sensorManager.registerListener(stepEventListener, stepCounterSensor, SensorManager.SENSOR_DELAY_FASTEST);
        } else {
            sensorManager.registerListener(stepEventListener, stepCounterSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
        // The detector is optional; a device without one simply produces no detector events.
        if (stepDetectorSensor != null) {
            sensorManager.registerListener(stepEventListener, stepDetectorSensor, SensorManager.SENSOR_DELAY_FASTEST);
        }
    }

    /**
     * Ends the tracking without stopping the service itself. locationSink is left as it is, so
     * isTracking turns false only because the tracker is cleared.
     */
    public void stopTracking() {
        if (tracker != null) {
            tracker.stop();
            tracker = null;
        }
        if (stepCountSink != null) {
            stepCountSink = null;
        }
        if (stepDetectorSink != null) {
            stepDetectorSink = null;
        }
        if (sensorManager != null && stepEventListener != null) {
            sensorManager.unregisterListener(stepEventListener);
        }
        stopForeground(true);
    }

    /**
     * Sets the step totals back to zero on all three holders, the tracker, the service field and
     * the StepCounter, while the sinks and sensor registrations stay as they are.
     */
    public void resetTracking() {
        if (tracker != null) {
            tracker.reset();
        }
        stepCount = 0;
        if (stepEventListener != null) {
            stepEventListener.reset();
        }
    }

    public final Notification buildNotification(int color, String notificationIcon, String title, String content) {
        // Opens the app's own launch activity when the notification is tapped.
        // FLAG_ACTIVITY_NEW_TASK is needed because the intent starts from a service context.
        Intent intent = getPackageManager().getLaunchIntentForPackage(getApplicationContext().getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every build reuse and update the same
        // PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        String packName = getApplicationContext().getPackageName();
        // Yields 0 when no drawable has that name; the app's icon stands in then.
        int icon = getApplicationContext().getResources().getIdentifier(notificationIcon, "drawable", packName);
        if (icon == 0) icon = getApplicationInfo().icon;
        // On Android 8 and later, a notification channel with this id must already exist, or the
        // notification is not shown.
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(getApplicationContext(), "btrack_client_default")
                        .setSmallIcon(icon)
                        .setPriority(NotificationCompat.PRIORITY_LOW)
                        .setCategory(NotificationCompat.CATEGORY_SERVICE)
                        .setContentTitle(Strings.isEmpty(title) ? DEFAULT_TITLE : title)
                        .setContentText(Strings.isEmpty(content) ? DEFAULT_CONTENT : content)
                        .setContentIntent(pendingIntent)
                        .setSound(RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_NOTIFICATION));
        return builder.build();
    }
    public boolean isTracking() {
        // Both the tracker and the location sink are needed; a tracker with no sink does not count
        // as tracking.
        return tracker!= null && locationSink != null;
    }

    public void startTrackingStepCount(EventSink eventSink) {
        Logger.debug(TAG, "startTrackingStepCount()");
        this.stepCountSink = eventSink;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setLocationSink(EventSink eventSink) {
        this.locationSink = eventSink;
    }

    public LocationTracker getTracker() {
        return tracker;
    }

    /**
     * Returns true only when the bundle contains the icon key, whatever its value, even an empty
     * string. The other notification keys are not checked.
     */
    public boolean hasTrackingBundle(Intent intent) {
        boolean hasBundle = false;
        if (intent != null) {
            if (intent.getBundleExtra("tracking_bundle_extra") != null) {
                Bundle intentBundle = intent.getBundleExtra("tracking_bundle_extra");
                if (intentBundle != null) {
                    if (intentBundle.containsKey("notification_icon_key")) {
                        hasBundle = true;
                    }
                }
            }
        }
        return hasBundle;
    }

    /**
     * An inner class, so getService returns the enclosing running service rather than a copy.
     */
    public class LocalBinder extends Binder {
        public BRunningRecordService getService() {
            return BRunningRecordService.this;
        }
    }
}
