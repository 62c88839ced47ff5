package com.pridato.notification

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

/**
 * The start. Robolectric boots the app from its manifest; this example then does the game engine's
 * part: it starts AdSessionService, lets the clock run until the service stops itself, and creates
 * the game's sound channel from an Activity. Run by the README's start command, not by `mvn test`.
 */
@RunWith(RobolectricTestRunner::class)
class GameStartExample {
    @Test fun run() {
        println("Application: ${RuntimeEnvironment.getApplication().javaClass.name}")

        val service = Robolectric.buildService(AdSessionService::class.java).create().startCommand(0, 1).get()
        val notification = shadowOf(service).lastForegroundNotification
        println("Foreground notification: \"${notification.extras.getString(Notification.EXTRA_TITLE)}\" on channel ${notification.channelId}")
        for (second in 1..180) {
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
            ShadowLooper.getAllLoopers().forEach { shadowOf(it).idle() }
            if (shadowOf(service).isStoppedBySelf) {
                println("AdSessionService stopped itself $second s after its start")
                break
            }
        }
        if (!shadowOf(service).isStoppedBySelf) println("AdSessionService is still running after 180 s")

        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        ChannelUtils.CreateChannel(activity, "game", "Game", "Game events", "notificationsound", NotificationManager.IMPORTANCE_DEFAULT)
        val channel = activity.getSystemService(NotificationManager::class.java)!!.getNotificationChannel("game")
        println("Channel ${channel.id} (\"${channel.name}\") plays ${channel.sound}")
    }
}
