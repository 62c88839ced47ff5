/*
 * Checks that ChannelUtils registers notification channels with the given id, name, description
 * and importance. The sound channel plays an app raw resource as a notification sound, and the
 * silent channel has no sound.
 */
package com.pridato.notification

import android.app.Activity
import android.app.NotificationManager
import android.media.AudioAttributes
import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ChannelUtilsTest {
    /**
     * JUnit creates a new test instance for each test, so every test gets a fresh activity and
     * notification manager.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val manager = activity.getSystemService(NotificationManager::class.java)!!

    @Test fun createChannelTakesTheSoundFromTheAppsRawResource() {
        ChannelUtils.CreateChannel(activity, "game", "Game", "Game events", "notificationsound", NotificationManager.IMPORTANCE_HIGH)
        val channel = manager.getNotificationChannel("game")
        assertEquals("Game", channel.name)
        assertEquals("Game events", channel.description)
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.importance)
        // The sound Uri is built from the package name and the raw resource name passed in.
        assertEquals(Uri.parse("android.resource://com.pridato.bidwars4/raw/notificationsound"), channel.sound)
        assertEquals(AudioAttributes.USAGE_NOTIFICATION, channel.audioAttributes.usage)
        assertEquals(AudioAttributes.CONTENT_TYPE_SONIFICATION, channel.audioAttributes.contentType)
        // Confirms that the named raw resource resolves to the generated id and can be read, so
        // the channel's Uri points at real data.
        assertEquals(R.raw.notificationsound, activity.resources.getIdentifier("notificationsound", "raw", activity.packageName))
        assertTrue(activity.resources.openRawResource(R.raw.notificationsound).use { it.read() } >= 0)
    }

    @Test fun createSilentChannelHasNoSoundAndAnEmptyDescription() {
        ChannelUtils.CreateSilentChannel(activity, "quiet", "Quiet", NotificationManager.IMPORTANCE_LOW)
        val channel = manager.getNotificationChannel("quiet")
        assertNull(channel.sound)
        // With no description given, the channel's description is empty text rather than null.
        assertEquals("", channel.description)
    }
}
