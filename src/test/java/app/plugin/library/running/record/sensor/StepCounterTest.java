/*
 * Feeds built SensorEvents into StepCounter and records each onSteps call as "count/type". One
 * list comparison then checks both the counts and which sensor produced them.
 */
package app.plugin.library.running.record.sensor;

import static org.junit.Assert.assertEquals;

import android.hardware.Sensor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StepCounterTest {
    final List<String> steps = new ArrayList<>();
    final StepCounter counter = new StepCounter((count, type) -> steps.add(count + "/" + type));

    void read(int type, long nanos, float... values) {
        counter.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(ShadowSensor.newInstance(type))
                .setTimestamp(nanos).setValues(values).build());
    }

    @Test
    public void stepCounterGivesNewStepsSinceTheLastReadingAndResetStartsAfresh() {
        read(Sensor.TYPE_STEP_COUNTER, 0, 500);  // base
        read(Sensor.TYPE_STEP_COUNTER, 0, 503);
        read(Sensor.TYPE_STEP_COUNTER, 0, 503);  // no new step
        read(Sensor.TYPE_STEP_COUNTER, 0, 2);    // rebooted: new base
        read(Sensor.TYPE_STEP_COUNTER, 0, 7);
        counter.reset();
        read(Sensor.TYPE_STEP_COUNTER, 0, 20);   // base again
        read(Sensor.TYPE_STEP_COUNTER, 0, 21);
        read(Sensor.TYPE_STEP_DETECTOR, 0, 1);
        // Expected: 503−500 = 3, nothing for the repeated 503, 2 as a new base, then 7−2 = 5.
        // After reset, 21−20 = 1, followed by the detector's own 1. The trailing 19 and 18 are the
        // step counter and step detector types, in the order they were read.
        assertEquals(List.of("3/19", "5/19", "1/19", "1/18"), steps);
    }

    @Test
    public void accelerometerCountsOneStepPerPeakSpacedInTime() {
        long ms = 1_000_000;
        read(Sensor.TYPE_ACCELEROMETER, 0, 0, 0, 9.8f);
        // √(16+144) ≈ 12.6 exceeds the threshold, and this first step is allowed because
        // lastStepNanos starts 250 ms in the past.
        read(Sensor.TYPE_ACCELEROMETER, 100 * ms, 0, 4, 12);   // peak: step
        read(Sensor.TYPE_ACCELEROMETER, 400 * ms, 0, 5, 13);   // still above: same step
        read(Sensor.TYPE_ACCELEROMETER, 450 * ms, 0, 0, 9.8f);
        // 600 ms after the previous step, well past the 250 ms spacing.
        read(Sensor.TYPE_ACCELEROMETER, 700 * ms, 4, 0, 12);   // step
        read(Sensor.TYPE_ACCELEROMETER, 720 * ms, 0, 0, 9.8f);
        read(Sensor.TYPE_ACCELEROMETER, 800 * ms, 0, 4, 12);   // 100 ms after the last step: too soon
        read(Sensor.TYPE_ACCELEROMETER, 900 * ms, 0, 0, 9.8f);
        // 300 ms after the step at 700 ms; the too-soon peak at 800 ms did not move lastStepNanos.
        read(Sensor.TYPE_ACCELEROMETER, 1000 * ms, 0, 4, 12);  // step
        counter.reset();
        read(Sensor.TYPE_ACCELEROMETER, 1050 * ms, 0, 4, 12);  // afresh: above again is a step
        assertEquals(List.of("1/1", "1/1", "1/1", "1/1"), steps);
    }
}
