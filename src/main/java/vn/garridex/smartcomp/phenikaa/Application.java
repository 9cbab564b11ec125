/*
 * Sets up the app process: it hands plugin registration for callback-driven registries to
 * PluginRegistrant and, on Android 8.0 or later, creates one notification channel at startup so
 * notifications posted under its id have a channel.
 */
package vn.garridex.smartcomp.phenikaa;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;

import io.flutter.plugin.common.PluginRegistry;
import plugins.background.registry.registrant.PluginRegistrant;

public class Application extends io.flutter.app.FlutterApplication implements PluginRegistry.PluginRegistrantCallback {
    @Override
    public void registerWith(PluginRegistry registry) {
        PluginRegistrant.registerWith(registry);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Notification channels exist only from API 26, so the @TargetApi method must not run on
        // older devices.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createDefaultNotificationChannel();
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    public final void createDefaultNotificationChannel() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The id and user-visible name are the same string, and IMPORTANCE_MIN keeps these
        // notifications silent and out of the status bar.
        NotificationChannel channel = new NotificationChannel(
                "btrack_client_default",
                "btrack_client_default",
                NotificationManager.IMPORTANCE_MIN
        );
        channel.setLightColor(Color.GREEN);
        // VISIBILITY_SECRET hides these notifications on a secure lock screen.
        channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
        // Re-creating a channel with an existing id does not duplicate it, so running this on
        // every start is harmless.
        notificationManager.createNotificationChannel(channel);
    }
}
