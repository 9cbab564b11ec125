/*
 * Converts raw sensor events into step counts for a listener, choosing the method by the event's
 * sensor type and ignoring all other types. Step counter readings are differenced against
 * lastCount, and accelerometer readings become steps through a rising-edge threshold with minimum
 * spacing. That threshold keeps its state in aboveThreshold and lastStepNanos. reset() returns all
 * three fields to their starting values.
 */
package app.plugin.library.running.record.sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import vn.garridex.flutter.library.running_record.service.BRunningRecordService;

/**
 * Turns step sensor readings into onSteps(steps, sensorType) calls: the step counter's new steps
 * since its previous reading, each step detector event's steps, and steps found in accelerometer
 * readings where the device has no step counter.
 */
public class StepCounter implements SensorEventListener {
    /** Accelerometer magnitude (m/s², gravity included) that a step must rise above. */
    private static final float STEP_THRESHOLD = 11.5f;
    /** Shortest time between two accelerometer steps, in nanoseconds. */
    private static final long MIN_STEP_NANOS = 250_000_000L;

    private final BRunningRecordService.StepListener listener;
    /** Last step counter reading (steps since boot), or -1 before the first one. */
    private long lastCount = -1;
    private boolean aboveThreshold;
    /**
     * Starting one full spacing in the past lets an event at timestamp 0 count: 0 − (−250,000,000)
     * meets MIN_STEP_NANOS.
     */
    private long lastStepNanos = -MIN_STEP_NANOS;

    public StepCounter(BRunningRecordService.StepListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        int type = event.sensor.getType();
        if (type == Sensor.TYPE_STEP_COUNTER) {
            // The sensor reports a float; the cast drops any fraction.
            long count = (long) event.values[0];
            // The first reading only sets the base; no step was taken for it.
            if (lastCount >= 0 && count > lastCount) {
                listener.onSteps((int) (count - lastCount), type);
            }
            // A reading that is not larger reports nothing but still becomes the new base. For
            // example, 2 after 503, when the counter restarts, yields 5 steps once the counter
            // reaches 7.
            lastCount = count;
        } else if (type == Sensor.TYPE_STEP_DETECTOR) {
            listener.onSteps((int) event.values[0], type);
        } else if (type == Sensor.TYPE_ACCELEROMETER) {
            // One step each time the magnitude rises above STEP_THRESHOLD, if at least
            // MIN_STEP_NANOS have passed since the previous step.
            float x = event.values[0], y = event.values[1], z = event.values[2];
            // For (0, 4, 12) the magnitude is √160 ≈ 12.6, above 11.5; gravity alone, (0, 0, 9.8),
            // stays below.
            if (Math.sqrt(x * x + y * y + z * z) > STEP_THRESHOLD) {
                if (!aboveThreshold && event.timestamp - lastStepNanos >= MIN_STEP_NANOS) {
                    lastStepNanos = event.timestamp;
                    listener.onSteps(1, type);
                }
                // Set even for a peak that came too soon, so that peak cannot be counted later
                // while it stays above.
                aboveThreshold = true;
            } else {
                aboveThreshold = false;
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /** Counts afresh: the next step counter reading becomes the new base. */
    public void reset() {
        lastCount = -1;
        aboveThreshold = false;
        lastStepNanos = -MIN_STEP_NANOS;
    }
}
