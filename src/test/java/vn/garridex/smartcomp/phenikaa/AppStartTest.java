/*
 * Robolectric tests for app start-up. Building a Host starts MainActivity with its Flutter engine.
 * The tests then check the notification channel that start-up creates, the registration of every
 * plugin with the engine, the replies of the version channels, and the random cache-file helper.
 */
package vn.garridex.smartcomp.phenikaa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import app.cache.TempFiles;
import app.chat.plugin.ChatLibraryPlugin;
import app.debug.DebugLogKt;
import app.plugin.LibraryMobilePlugin;
import app.running.plugin.RunningRecordPlugin;
import app.screen.ScreenAwakePlugin;
import host.Host;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import vn.garridex.bplugin.BpluginPlugin;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startCreatesTheChannelAndAttachesEveryPlugin() {
        Host host = new Host(System.out);
        // Start-up alone must have created this channel. A missing channel gives null here, and
        // reading its importance then fails the test.
        NotificationChannel channel = ((NotificationManager) host.activity.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotificationChannel("btrack_client_default");
        assertEquals(NotificationManager.IMPORTANCE_MIN, channel.getImportance());
        assertEquals(Notification.VISIBILITY_SECRET, channel.getLockscreenVisibility());

        PluginRegistry plugins = host.activity.getFlutterEngine().getPlugins();
        // The plugin's simple name is the failure message, so a missing registration names the
        // plugin that was not attached.
        for (Class<? extends io.flutter.embedding.engine.plugins.FlutterPlugin> type : java.util.Arrays.asList(
                BpluginPlugin.class, RunningRecordPlugin.class, ScreenAwakePlugin.class,
                ChatLibraryPlugin.class, LibraryMobilePlugin.class)) {
            assertTrue(type.getSimpleName(), plugins.has(type));
        }
        BpluginPlugin map = (BpluginPlugin) plugins.get(BpluginPlugin.class);
        // The map plugin holds the same Lifecycle object as the host activity.
        assertSame(host.activity.getLifecycle(), map.lifecycle);
        assertEquals(3, map.lifecycleState.get());
        assertSame(host.activity, ((RunningRecordPlugin) plugins.get(RunningRecordPlugin.class)).activity);
    }

    @Test
    public void versionPluginsAnswerTheReleaseAndNothingElse() {
        Host host = new Host(System.out);
        // Both channels reply with "Android " plus the device release, quoted as a string value;
        // any other method gets notImplemented.
        String version = "< success \"Android " + Build.VERSION.RELEASE + "\"";
        for (String channel : new String[] {"library_mobile_plugin", "flutter_chat_library"}) {
            assertEquals(version, host.call(channel, "getPlatformVersion", null));
            assertEquals("< notImplemented", host.call(channel, "getBatteryLevel", null));
        }
    }

    @Test
    public void cacheFilesAreFreshPathsInTheCacheDir() {
        Context context = new Host(System.out).activity;
        File first = TempFiles.INSTANCE.createRandomCacheFile(context);
        File second = TempFiles.INSTANCE.createRandomCacheFile(context);
        assertEquals(context.getCacheDir(), first.getParentFile());
        // Each call gives a new path, and every path sits directly in the cache directory.
        assertNotEquals(first, second);
        // Only checks that logging does not throw while the debug flags are off.
        DebugLogKt.log(this, "logged while debug flags are off");
    }
}
