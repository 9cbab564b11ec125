/*
 * Turns a text script into Host actions so the app can be driven by hand. main records the script
 * path in a system property and runs the single play test through JUnit, so the Robolectric runner
 * sets up Android before any command. play builds one Host, echoes each command with a dollar sign
 * and hands it to run, which splits the words and calls the matching Host method. Each command is
 * followed by settle, and any exception is printed with a bang while the script goes on.
 */
package host;

import android.hardware.Sensor;
import android.location.LocationManager;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.time.Duration;

/**
 * The start: boots the app under Robolectric, then plays the Dart side and the device, one command
 * a line, from the file named by the first argument or from standard input. README lists the
 * commands.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    public static void main(String[] args) {
        if (args.length > 0) System.setProperty("start.input", args[0]);
        // Request.method runs only play, and the class's RunWith makes Robolectric set up the
        // Android environment first.
        Result result = new JUnitCore().run(Request.method(Start.class, "play"));
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        // Exit status is 0 when play passed and 1 otherwise, after every failure trace is printed
        // to standard error.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void play() throws Exception {
        // Null when main got no argument, which selects standard input.
        String file = System.getProperty("start.input");
        Host host = new Host(System.out);
        System.out.println("started: Application, MainActivity resumed, plugins attached");
        try (BufferedReader in = new BufferedReader(file == null
                ? new InputStreamReader(System.in) : new FileReader(file))) {
            for (String line; (line = in.readLine()) != null; ) {
                line = line.trim();
                // Blank lines and lines starting with # are skipped without an echo.
                if (line.isEmpty() || line.startsWith("#")) continue;
                System.out.println("$ " + line);
                try {
                    // Splits into at most four words, so the last one keeps the rest of the line,
                    // JSON spaces included.
                    run(host, line.split("\\s+", 4), line);
                    host.settle();
                } catch (Exception e) {
                    System.out.println("! " + e);
                }
            }
        }
    }

    private static void run(Host host, String[] w, String line) throws Exception {
        switch (w[0]) {
            case "call": // call CHANNEL METHOD [JSON]
                // json looks for the JSON after three words, matching the words this command
                // takes.
                host.call(w[1], w[2], json(line, 3));
                break;
            case "send": // send CHANNEL [JSON]
                host.send(w[1], json(line, 2));
                break;
            case "listen": // listen CHANNEL [JSON]
                host.listen(w[1], json(line, 2));
                break;
            case "cancel":
                host.cancel(w[1]);
                break;
            case "view": // view TYPE ID [JSON]
                host.createView(w[1], Integer.parseInt(w[2]), json(line, 3));
                break;
            case "dispose":
                host.disposeView(Integer.parseInt(w[1]));
                break;
            case "grant":
            case "deny":
                // Everything after the command word is a permission list; bare names get the
                // android.permission prefix, e.g. CAMERA becomes android.permission.CAMERA, while
                // dotted names stay as given.
                String[] permissions = line.substring(w[0].length()).trim().split("\\s+");
                for (int i = 0; i < permissions.length; i++) {
                    if (!permissions[i].contains(".")) permissions[i] = "android.permission." + permissions[i];
                }
                if (w[0].equals("grant")) host.grant(permissions);
                else host.deny(permissions);
                break;
            case "answer": // answer grant|deny: the user answers the permission dialog
                // Any word other than grant counts as a denial.
                host.answerPermissions(w[1].equals("grant"));
                break;
            case "gps":
                // Any word other than on turns location off.
                host.setLocationEnabled(w[1].equals("on"));
                break;
            case "fix": // fix LAT LNG [SPEED [BEARING]]
                // Split again in full, since the four-word split would leave speed and bearing in
                // one word; a missing speed or bearing defaults to 0.
                String[] f = line.split("\\s+");
                host.fix(LocationManager.GPS_PROVIDER, Double.parseDouble(f[1]), Double.parseDouble(f[2]),
                        f.length > 3 ? Float.parseFloat(f[3]) : 0f, f.length > 4 ? Float.parseFloat(f[4]) : 0f);
                break;
            case "sensor": // sensor add TYPE | sensor TYPE VALUES...
                if (w[1].equals("add")) {
                    host.addSensor(sensorType(w[2]));
                } else {
                    // Values start at the third word, e.g. sensor accelerometer 0 9.8 0 sends
                    // three values.
                    String[] v = line.split("\\s+");
                    float[] values = new float[v.length - 2];
                    for (int i = 2; i < v.length; i++) values[i - 2] = Float.parseFloat(v[i]);
                    host.sensor(sensorType(w[1]), values);
                }
                break;
            case "notification": // the running record service's foreground notification
                // Reads the service's last foreground notification; the title and text come from
                // the notification's standard extras.
                android.app.Notification n = org.robolectric.Shadows.shadowOf(host.service.get()).getLastForegroundNotification();
                System.out.println(n == null ? "< notification none" : "< notification " + n.getChannelId() + " \""
                        + n.extras.getCharSequence("android.title") + "\" \"" + n.extras.getCharSequence("android.text") + "\"");
                break;
            case "wait": // wait SECONDS
                // Seconds become milliseconds, truncated, e.g. wait 1.5 waits 1500 ms.
                host.waitFor(Duration.ofMillis((long) (Double.parseDouble(w[1]) * 1000)));
                break;
            case "pause":
                // Lifecycle steps go straight to the activity controller; play's settle then runs
                // what they queued.
                host.activityController.pause();
                break;
            case "resume":
                host.activityController.resume();
                break;
            case "stop":
                host.activityController.stop();
                break;
            case "start":
                host.activityController.start();
                break;
            case "destroy":
                host.activityController.destroy();
                break;
            case "tap": // tap ID ELEMENT_ID
                host.tapElement(Integer.parseInt(w[1]), Long.parseLong(w[2]));
                break;
            case "tap-cluster": // tap-cluster ID LAYER_INDEX
                host.tapCluster(Integer.parseInt(w[1]), Integer.parseInt(w[2]));
                break;
            case "tap-map": // tap-map ID LAT LNG
                host.tapMap(Integer.parseInt(w[1]), Double.parseDouble(w[2]), Double.parseDouble(w[3]));
                break;
            case "rotate": // rotate ID DEGREES
                host.rotate(Integer.parseInt(w[1]), Float.parseFloat(w[2]));
                break;
            case "moved":
                host.moved(Integer.parseInt(w[1]));
                break;
            case "compass":
                host.clickCompass(Integer.parseInt(w[1]));
                break;
            case "locate":
                host.clickLocation(Integer.parseInt(w[1]));
                break;
            default:
                // Unknown words are reported rather than thrown, so the line counts as done.
                System.out.println("! unknown command " + w[0]);
        }
    }

    /** The JSON that follows the first words of the line, or null when there is none. */
    private static Object json(String line, int words) throws Exception {
        // Splitting into one more part than the command's words keeps the JSON whole, e.g. call ch
        // m {"a": 1} with 3 words leaves {"a": 1} as the fourth part.
        String[] parts = line.split("\\s+", words + 1);
        return Host.parse(parts.length > words ? parts[words] : null);
    }

    private static int sensorType(String name) {
        // Only these three names are accepted; any other throws, which play then reports.
        switch (name) {
            case "step_counter":
                return Sensor.TYPE_STEP_COUNTER;
            case "step_detector":
                return Sensor.TYPE_STEP_DETECTOR;
            case "accelerometer":
                return Sensor.TYPE_ACCELEROMETER;
            default:
                throw new IllegalArgumentException("sensor " + name);
        }
    }
}
