package com.pridato.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.SystemClock;

/**
 * Short-lived foreground service kept running for the duration of an ad
 * session. It stops itself SELF_STOP_DELAY_MS after the latest start
 * request, but never later than HARD_STOP_DELAY_MS after the first one.
 */
public class AdSessionService extends Service {
    private static final String CHANNEL_ID          = "ad_session";
    /** Id of the foreground notification posted by this service. */
    private static final int    NOTIFICATION_ID     = 0x127B;
    /** Idle window after the latest start request before the service stops. */
    private static final long   SELF_STOP_DELAY_MS  = 90_000L;
    /** Hard ceiling on total uptime regardless of how often
        onStartCommand re-fires. */
    private static final long   HARD_STOP_DELAY_MS  = 150_000L;
    /** Cached application label, used as channel name and notification title. */
    private static String       appLabel;
    /** One-shot guard for creating the notification channel. */
    private static boolean       channelCreated;

    private HandlerThread stopThread;
    private Handler       handler;
    /** Set on the first onStartCommand; pins the hard-stop deadline. */
    private long          hardStopAt;
    /** Whether the service has already been promoted to the foreground. */
    private boolean       started;

    private final Runnable selfStop = new Runnable() {
        @Override public void run() { stopSelf(); }
    };

    @Override public void onCreate() {
        super.onCreate();
        stopThread = new HandlerThread("AdSessionStop");
        stopThread.start();
        handler = new Handler(stopThread.getLooper());
    }

    @Override public int onStartCommand(Intent intent, int flags, int startId) {
        long now = SystemClock.uptimeMillis();
        if (!started) {
            hardStopAt = now + HARD_STOP_DELAY_MS;
        }
        // Each start pushes the soft deadline out, but never past the hard one.
        handler.removeCallbacks(selfStop);
        handler.postAtTime(selfStop, Math.min(now + SELF_STOP_DELAY_MS, hardStopAt));

        if (started) {
            return START_NOT_STICKY;
        }
        started = true;
        if (appLabel == null) {
            appLabel =
                getApplicationInfo().loadLabel(getPackageManager())
                                    .toString();
        }
        if (!channelCreated) {
            ChannelUtils.CreateSilentChannel(this, CHANNEL_ID,
                                             appLabel,
                                             NotificationManager.IMPORTANCE_LOW);
            channelCreated = true;
        }
        Notification notification =
            new Notification.Builder(this, CHANNEL_ID)
                .setSmallIcon(getApplicationInfo().icon)
                .setContentTitle(appLabel)
                .setOngoing(true)
                .build();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            startForeground(NOTIFICATION_ID, notification,
                            ServiceInfo.FOREGROUND_SERVICE_TYPE_SHORT_SERVICE);
        } else {
            startForeground(NOTIFICATION_ID, notification);
        }

        return START_NOT_STICKY;
    }

    @Override public IBinder onBind(Intent intent) { return null; }

    @Override public void onTimeout(int startId) {
        stopSelf();
    }

    @Override public void onTimeout(int startId, int fgsType) {
        stopSelf();
    }

    @Override public void onDestroy() {
        handler.removeCallbacks(selfStop);
        stopThread.quitSafely();
        super.onDestroy();
    }
}
