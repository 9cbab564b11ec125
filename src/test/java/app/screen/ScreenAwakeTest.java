/*
 * Drives the keep-screen-on channel through Host as Dart would and checks the activity window
 * directly. setKeepScreenOn must set and clear FLAG_KEEP_SCREEN_ON, and isEnabled must report the
 * same state. Once the engine is detached from its activity, both messages must answer a
 * NoActivityException error and leave the flag untouched.
 */
package app.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class ScreenAwakeTest {
    private static final String SET = "dev.flutter.pigeon.Api.setKeepScreenOn";
    private static final String IS_ENABLED = "dev.flutter.pigeon.Api.isEnabled";

    /**
     * Masks the window's layout flags with the keep-screen-on bit; any nonzero result means the
     * flag is set.
     */
    private static boolean flagOn(Host host) {
        return (host.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    @Test
    public void keepScreenOnSetsAndClearsTheWindowFlag() {
        Host host = new Host(System.out);
        // A fresh activity starts with the flag off, and every reply comes back wrapped in a
        // result map.
        assertEquals("< {\"result\": {\"enabled\": false}}", host.send(IS_ENABLED, null));

        assertEquals("< {\"result\": null}", host.send(SET, Collections.singletonMap("enabled", true)));
        assertTrue(flagOn(host));
        assertEquals("< {\"result\": {\"enabled\": true}}", host.send(IS_ENABLED, null));

        host.send(SET, Collections.singletonMap("enabled", false));
        assertEquals(false, flagOn(host));
        assertEquals("< {\"result\": {\"enabled\": false}}", host.send(IS_ENABLED, null));
    }

    @Test
    public void withoutAnActivityBothCallsAnswerAnError() {
        Host host = new Host(System.out);
        // Detaching the control surface takes the activity away from the plugins while the window
        // itself stays readable.
        host.activity.getFlutterEngine().getActivityControlSurface().detachFromActivity();
        assertTrue(host.send(IS_ENABLED, null).contains("\"code\": \"NoActivityException\""));
        assertTrue(host.send(SET, Collections.singletonMap("enabled", true)).contains("\"code\": \"NoActivityException\""));
        assertEquals(false, flagOn(host));
    }
}
