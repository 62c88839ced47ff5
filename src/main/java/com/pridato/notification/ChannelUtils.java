/*
 * Builds and registers notification channels with the system NotificationManager. CreateChannel
 * attaches a packaged raw sound resource, and CreateSilentChannel clears the sound. Both go
 * through BuildChannel for id, name, description and importance, then through Register. The
 * channel's settings must be complete before Register runs, because registration takes them as
 * they stand at that moment.
 */
package com.pridato.notification;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioAttributes;
import android.net.Uri;

public class ChannelUtils {
    public static void CreateChannel( Activity activity,
                                      String channel_id, String channel_name,
                                      String channel_description, String sound_name, int importance)
    {
        // The application context's package name locates the raw resource in the URI below.
        Context application_context = activity.getApplicationContext();
        String package_name = application_context.getPackageName();

        Uri notificationSound =
            Uri.parse("android.resource://" + package_name + "/raw/" + sound_name);

        // Notification usage with sonification as content type.
        AudioAttributes audioAttributes =
            new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build();

        NotificationChannel channel = BuildChannel( channel_id, channel_name, channel_description, importance);
        channel.setSound(notificationSound, audioAttributes);

        Register(application_context, channel);
    }

    /*
     * Creates a notification channel without sound and with an empty
     * description; used by AdSessionService for its foreground notification.
     */
    public static void CreateSilentChannel(
        Context context, String channel_id, String channel_name, int importance) {
        NotificationChannel channel =
            BuildChannel(channel_id, channel_name, "", importance);
        // A null URI leaves the channel with no sound.
        channel.setSound(null, null);
        Register(context, channel);
    }

    private static NotificationChannel BuildChannel(
        String channel_id, String channel_name, String channel_description, int importance) {
        NotificationChannel channel = new NotificationChannel(channel_id, channel_name, importance);
        channel.setDescription(channel_description);
        return channel;
    }

    private static void Register(Context context, NotificationChannel channel) {
        NotificationManager notification_manager =
                (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        // For a channel id that already exists, the system keeps the existing sound and
        // importance, so changes to those settings do not take effect on later calls.
        notification_manager.createNotificationChannel(channel);
    }
}
