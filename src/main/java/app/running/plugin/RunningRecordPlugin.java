/*
 * Connects Dart to a bound tracking service for location and step events. When an activity
 * attaches, the plugin opens the method channel and the location event channel and binds the
 * service. Once the connection arrives, attachService gives the service the activity and any sinks
 * already listening. Method calls check permissions, start the service by intent with an options
 * bundle, or query it. Permission requests park the Result in pendingResult until
 * onRequestPermissionsResult answers it. The static flags bounded and stepCounterEnabled are
 * shared by every instance in the process.
 */
package app.running.plugin;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import app.running.plugin.log.Logger;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import vn.garridex.flutter.library.running_record.service.BRunningRecordService;

public class RunningRecordPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, PluginRegistry.RequestPermissionsResultListener, ActivityAware {
    /**
     * These request codes let onRequestPermissionsResult tell the location flow from the activity
     * recognition flow.
     */
    private static final int RC_LOCATION = 111;
    private static final int RC_PHYSICAL_ACTIVITY = 112;

    public MethodChannel methodChannel;
    public LocationManager locationManager;
    public FlutterPluginBinding flutterBinding;
    public BRunningRecordService service;
    public Activity activity;
    public EventChannel locationEventChannel, stepCountChannel, stepDetectorChannel;
    /**
     * The location sink is kept here so that attachService can hand it to a service that connects
     * after Dart started listening.
     */
    public EventChannel.EventSink eventSink;
    // Step listeners kept until the service connects; attachService hands them on
    public EventChannel.EventSink stepCountSink, stepDetectorSink;
    /**
     * Holds the Result of the latest permission request, which stays unanswered until the system
     * reply arrives. Both request codes share this one slot, so a new request replaces the earlier
     * one.
     */
    public MethodChannel.Result pendingResult;
    public Handler handler;
    /**
     * Because these are static, they outlive any one plugin instance. bounded is written by
     * setBounded and by the attach and unbind paths.
     */
    public static boolean bounded, stepCounterEnabled;

    /**
     * Returns false while no service is connected.
     */
    public final boolean isServiceTracking() {
        return service != null && service.isTracking();
    }

    /**
     * Fetches the manager lazily from the activity, so an activity must already be attached. With
     * no manager it answers true, and the start flow then goes on. Before Android P only the GPS
     * provider counts.
     */
    public final boolean isLocationEnabled() {
        if (locationManager == null)
            locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) return true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return locationManager.isLocationEnabled();
        } else {
            return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }
    }

    /**
     * Does nothing until Dart has sent stepCounter#shouldUse with true, and it needs
     * flutterBinding to be set. Each call creates new channels on the same two names and replaces
     * their handlers.
     */
    public final void setupStepChannels() {
        if (!stepCounterEnabled) return;
        stepCountChannel = new EventChannel(flutterBinding.getBinaryMessenger(), "_step_count_event_channel");
        stepDetectorChannel = new EventChannel(flutterBinding.getBinaryMessenger(), "_step_detector_event_channel");

        stepCountChannel.setStreamHandler(new EventChannel.StreamHandler() {
            @Override
            public void onListen(Object arguments, EventChannel.EventSink events) {
                Logger.log("RunningRecordPlugin", "onListen", "stepCountEventChannel");
                // Events start at once if the service is bound, else when it connects.
                stepCountSink = events;
                startTrackingSteps(events, Sensor.TYPE_STEP_COUNTER);
            }

            @Override
            public void onCancel(Object arguments) {
                Logger.log("RunningRecordPlugin", "onCancel", "stepCountEventChannel");
                stepCountSink = null;
            }
        });
        stepDetectorChannel.setStreamHandler(new EventChannel.StreamHandler() {
            @Override
            public void onListen(Object arguments, EventChannel.EventSink events) {
                Logger.log("RunningRecordPlugin", "onListen", "stepDetectorEventChannel");
                stepDetectorSink = events;
                startTrackingSteps(events, Sensor.TYPE_STEP_DETECTOR);
            }

            @Override
            public void onCancel(Object arguments) {
                stepDetectorSink = null;
            }
        });
    }

    /**
     * Does nothing before the service is connected.
     */
    public final void stopTracking() {
        if (service != null) {
            service.stopTracking();
        }
    }

    /**
     * Detaches the sinks, the activity and the tracker from the service before dropping the
     * reference, so the service stops pushing to this plugin.
     */
    public final void unbindService() {
        Logger.log("RunningRecordPlugin", "unBindService service: " + service + "; sbounded: " + bounded + "; act: " + activity);
        if (service != null) {
            service.setActivity(null);
            service.setLocationSink(null);
            if (service.getTracker() != null) {
                service.getTracker().setActive(false);
            }
            // With this cleared, isServiceTracking returns false and the step and location hooks
            // skip the service until a new connection arrives.
            service = null;
        }
        // Also when the connection has not arrived yet
        if (activity != null && bounded) {
            activity.unbindService(serviceConnection);
            bounded = false;
        }
    }

    /**
     * Resets the service's tracking state. Before a connection exists it does nothing.
     */
    public void updatePositionList() {
        Logger.log("RunningRecordPlugin", "updatedPositionList");
        if (service != null) {
            service.resetTracking();
        }
    }

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        this.flutterBinding = binding;
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        // methodChannel is still null if no activity ever attached.
        if (methodChannel != null) {
            methodChannel.setMethodCallHandler(null);
        }
        flutterBinding = null;
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        Logger.log("RunningRecordPlugin", "onAttachedToActivity()");
        // Needs onAttachedToEngine to have stored flutterBinding. The channels are created here,
        // so Dart calls are handled only while an activity is attached.
        methodChannel = new MethodChannel(flutterBinding.getBinaryMessenger(), "plugins.flutter.io/running_record");
        activity = binding.getActivity();
        // Posts invokeMethod calls back to Dart on the main thread.
        handler = new Handler(Looper.getMainLooper());

        locationEventChannel = new EventChannel(flutterBinding.getBinaryMessenger(), "_running_record_event_channel");
        locationEventChannel.setStreamHandler(new EventChannel.StreamHandler() {
            @Override
            public void onListen(Object arguments, EventChannel.EventSink events) {
                Logger.log("RunningRecordPlugin", "onListen event channel");
                setEventSink(events);
            }

            @Override
            public void onCancel(Object arguments) {
                eventSink = null;
            }
        });

        binding.addRequestPermissionsResultListener(this);
        methodChannel.setMethodCallHandler(this);
        Logger.log("RunningRecordPlugin", "mBounded is " + bounded);
        // Marked as bound before the connection arrives; see unbindService.
        bounded = true;
        // BIND_AUTO_CREATE creates the service if it is not running. onServiceConnected later
        // delivers the instance.
        binding.getActivity().bindService(new Intent(binding.getActivity(), BRunningRecordService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Left empty: a configuration change neither unbinds nor rebinds the service.
     */
    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
    }

    @Override
    public void onDetachedFromActivity() {
        Logger.log("RunningRecordPlugin", "onDetachedFromActivity()");
        // Unbind while the activity reference is still set. The engine binding stays for the
        // next activity.
        unbindService();
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // default is listed first, but the switch still matches the cases below. Unknown names get
        // result.notImplemented().
        switch (call.method) {
            default:
                result.notImplemented();
                break;
            case "stepCounter#shouldUse":
                Logger.log("RunningRecordPlugin", "stepCounter#shouldUse", call.arguments + "");
                // The argument is unboxed from Boolean, so a null argument throws here.
                stepCounterEnabled = (Boolean) call.arguments;
                // set up the step event channels if the step counter is enabled
                setupStepChannels();
                result.success(null);
                break;
            case "location#startSharingLocation": {
                Logger.log("RunningRecordPlugin", "location#startSharingLocation()");
                //check All permission
                Set<String> permissionsNeeded = new HashSet<>();
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    permissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
                }
                // Background location is a separate permission only from Android Q onward.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        permissionsNeeded.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
                    }
                }
                if (!permissionsNeeded.isEmpty()) {
                    // Asks the Dart side to show its own permission dialog instead of requesting
                    // here. The call answers false and no service is started.
                    handler.post(() -> methodChannel.invokeMethod("location#showRequestPermissionDialog", false, null));
                    result.success(false);
                    break;
                }
                if (!isLocationEnabled()) {
                    // The same pattern applies: Dart is told to prompt for GPS, and the call
                    // answers false.
                    handler.post(() -> methodChannel.invokeMethod("location#enableGps", false, null));
                    result.success(false);
                    break;
                }
                // Each option is copied into the bundle only when Dart sent the key. Absent keys
                // are left for the service to default.
                Map<String, Object> options = (Map<String, Object>) call.arguments;
                Bundle bundle = new Bundle();
                if (options.containsKey("interval_seconds_key"))
                    bundle.putLong("interval_seconds_key",
                            (Integer) options.get("interval_seconds_key"));
                if (options.containsKey("distance_key"))
                    bundle.putDouble("distance_key",
                            (Double) options.get("distance_key"));
                if (options.containsKey("angel_key"))
                    bundle.putDouble("angel_key",
                            (Double) options.get("angel_key"));
                if (options.containsKey("notification_icon_key"))
                    bundle.putString("notification_icon_key",
                            (String) options.get("notification_icon_key"));
                if (options.containsKey("notification_title_key"))
                    bundle.putString("notification_title_key",
                            (String) options.get("notification_title_key"));
                if (options.containsKey("notification_content_key"))
                    bundle.putString("notification_content_key",
                            (String) options.get("notification_content_key"));
                if (options.containsKey("_provider_key"))
                    bundle.putString("_provider_key",
                            (String) options.get("_provider_key"));
                if (options.containsKey("interval_last_location_seconds_key"))
                    bundle.putLong("interval_last_location_seconds_key",
                            (Integer) options.get("interval_last_location_seconds_key"));
                // The service is started as well as bound. Its started state is separate from the
                // binding, and the options travel under tracking_bundle_extra.
                Intent intent = new Intent(activity, BRunningRecordService.class);
                intent.setAction(BRunningRecordService.ACTION_START_FOREGROUND);
                intent.putExtra("tracking_bundle_extra", bundle);
                activity.startService(intent);
                // True means the start intent was sent, not that tracking has already begun.
                result.success(true);
            }
            break;
            case "location#stopSharingLocation":
                stopTracking();
                result.success(null);
                break;
            case "location#startRequestPermission": {
                Logger.log("RunningRecordPlugin", "location#startRequestPermission");
                Set<String> permissionsNeeded = new HashSet<>();
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
                    permissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                            != PackageManager.PERMISSION_GRANTED) {
                        permissionsNeeded.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
                    }
                }
                // If everything is already granted, the call answers at once and no dialog is
                // shown.
                if (permissionsNeeded.size() == 0) {
                    result.success(true);
                } else {
                    // The Result is answered later from onRequestPermissionsResult under
                    // RC_LOCATION.
                    pendingResult = result;
                    ActivityCompat.requestPermissions(activity,
                            permissionsNeeded.toArray(new String[permissionsNeeded.size()]), RC_LOCATION);
                }
            }
            break;
            case "location#checkIsSharingLocation":
                result.success(isServiceTracking());
                break;
            case "location#updatedPositionList":
                updatePositionList();
                result.success(true);
                break;
            case "location#checkLocationSharingAlways":
                // Answers true only when fine location is granted and, on Q and later, background
                // location too.
                boolean fineLocationPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
                boolean backgroundLocation = true;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // If SDK is greater or equal to Android Q, check if access location is always "All the time"
                    backgroundLocation = ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED;
                }
                result.success(fineLocationPermission && backgroundLocation);
                break;
            case "physical#activityRecognition":
                // Check if the activity recognition permission is "granted".
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    boolean hasPermissionResult =
                            ContextCompat.checkSelfPermission(activity, Manifest.permission.ACTIVITY_RECOGNITION) == PackageManager.PERMISSION_GRANTED;
                    if (hasPermissionResult) {
                        result.success(true);
                    } else {
                        // The answer comes later, from the RC_PHYSICAL_ACTIVITY branch of
                        // onRequestPermissionsResult.
                        pendingResult = result;
                        requestActivityRecognition();
                    }
                } else {
                    // Below Q there is no runtime permission for activity recognition, so the
                    // answer is true.
                    result.success(true);
                }
                break;
        }
    }

    @Override
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Logger.log("RunningRecordPlugin", "onRequestPermissionsResult", "requestCode=" + requestCode + "; permission=" + Arrays.toString(grantResults));
        if (requestCode == RC_LOCATION) {
            // With no parked Result, for example after an earlier answer, the reply is ignored.
            if (pendingResult == null) {
                return false;
            }
            // Any denied permission, or none answered, answers false. Only all granted answers true.
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    pendingResult.success(false);
                    pendingResult = null;
                    return false;
                }
            }
            pendingResult.success(grantResults.length > 0);
            pendingResult = null;
        } else if (requestCode == RC_PHYSICAL_ACTIVITY) {
            if (pendingResult == null) return false;
            // Only the first entry is checked, because just one permission is requested.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pendingResult.success(true);
            } else {
                pendingResult.success(false);
            }
            pendingResult = null;
        }
        // Every branch returns false, including the ones that answered a Result.
        return false;
    }

    /**
     * The system reply arrives in onRequestPermissionsResult with RC_PHYSICAL_ACTIVITY.
     */
    public void requestActivityRecognition() {
        String[] permissions = {Manifest.permission.ACTIVITY_RECOGNITION};
        ActivityCompat.requestPermissions(activity, permissions, RC_PHYSICAL_ACTIVITY);
    }

    public static boolean isStepCounterEnabled() {
        return stepCounterEnabled;
    }

    /**
     * Stores the new state in the shared static flag and returns it.
     */
    public static boolean setBounded(boolean newState) {
        bounded = newState;
        return bounded;
    }

    /**
     * Passes the activity and the current sinks to a newly bound service. This covers a listen that
     * came before the connection.
     */
    public final void attachService(BRunningRecordService service) {
        this.service = service;
        this.service.setActivity(activity);
        this.service.setLocationSink(eventSink);
        // These calls start the steps only if stepCounterEnabled is set, because
        // startTrackingSteps checks that flag.
        if (stepCountSink != null) startTrackingSteps(stepCountSink, Sensor.TYPE_STEP_COUNTER);
        if (stepDetectorSink != null) startTrackingSteps(stepDetectorSink, Sensor.TYPE_STEP_DETECTOR);
    }

    /**
     * The callbacks run on the main thread after bindService.
     */
    public final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // Bound to the service: cast the IBinder to get the service instance
            Logger.log("RunningRecordPlugin", "Service connected: " + name);
            setBounded(true);
            // The cast to LocalBinder works only for an in-process binding of this service class.
            attachService(((BRunningRecordService.LocalBinder) binder).getService());
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the flag is cleared. The service field still points to the old instance until
            // unbindService runs.
            setBounded(false);
            Logger.log("RunningRecordPlugin", "Service disconnected:" + name);
        }
    };

    /**
     * The sink is always stored, so a later attachService passes it on. If a service is already
     * connected, its tracker is activated and refreshed for the new listener.
     */
    public void setEventSink(EventChannel.EventSink events) {
        this.eventSink = events;
        if (service != null) {
            service.setLocationSink(events);
            if (service.getTracker() != null) {
                service.getTracker().setActive(true);
                service.getTracker().refresh();
            }
        }
    }

    /**
     * Does nothing while the step counter is off or no service is bound. attachService repeats the
     * call for the sinks that were saved. initSensors runs on every call.
     */
    public final void startTrackingSteps(EventChannel.EventSink events, int type) {
        Logger.log("RunningRecordPlugin", "startTrackingSteps()", "type is " + type);
        if (!isStepCounterEnabled()) return;
        if (service != null) {
            service.initSensors();
            if (type == Sensor.TYPE_STEP_COUNTER) {
                service.startTrackingStepCount(events);
            } else {
                service.startTrackingStepDetector(events);
            }
        }
    }

}
