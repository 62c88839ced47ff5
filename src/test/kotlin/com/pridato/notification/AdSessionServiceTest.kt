/*
 * Drives AdSessionService under Robolectric with a controlled clock: each test creates the
 * service, starts it with startCommand, then moves the shadow clock forward and idles every looper
 * so the service's delayed stop can run, and finally checks whether it stopped itself. setUp
 * clears the static channelCreated flag through reflection before creating the service, so each
 * test's new NotificationManager gets the channel again. The cases cover the foreground
 * notification and its silent channel, the stop 90 s after a start, how a later start moves the
 * stop but not past 150 s after the first, onTimeout, and onDestroy.
 */
package com.pridato.notification

import android.app.Notification
import android.app.NotificationManager
import android.content.pm.ServiceInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AdSessionServiceTest {
    private lateinit var controller: ServiceController<AdSessionService>
    /**
     * A getter, so every use reads the controller's current instance.
     */
    private val service get() = controller.get()

    @Before fun setUp() {
        // The channel guard is process-wide, while each test has a new NotificationManager.
        AdSessionService::class.java.getDeclaredField("channelCreated").apply { isAccessible = true }.setBoolean(null, false)
        controller = Robolectric.buildService(AdSessionService::class.java).create()
    }

    private fun start() = controller.startCommand(0, 1)

    /**
     * Advancing the clock alone runs nothing; idling each looper executes the messages that have
     * come due by the new time.
     */
    private fun advanceSeconds(seconds: Long) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(seconds))
        ShadowLooper.getAllLoopers().forEach { shadowOf(it).idle() }
    }

    private fun stopped() = shadowOf(service).isStoppedBySelf

    @Test fun startPostsOngoingNotificationOnSilentChannelAndStopsAfter90s() {
        start()
        val label = service.getString(com.pridato.bidwars4.R.string.app_name)
        val notification = shadowOf(service).lastForegroundNotification
        assertEquals(label, notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("ad_session", notification.channelId)
        assertEquals(com.pridato.bidwars4.R.mipmap.app_icon, notification.smallIcon.resId)
        assertTrue(notification.flags and Notification.FLAG_ONGOING_EVENT != 0)
        val channel = service.getSystemService(NotificationManager::class.java)!!.getNotificationChannel("ad_session")
        assertEquals(label, channel.name)
        assertEquals(NotificationManager.IMPORTANCE_LOW, channel.importance)
        assertNull(channel.sound)
        // Nothing happens at 89 s; the stop comes due at exactly 90 s.
        advanceSeconds(89)
        assertFalse(stopped())
        advanceSeconds(1)
        assertTrue(stopped())
    }

    /**
     * Restarting at 30 s moves the stop to 30 + 90 = 120 s, so it still runs at 119 s and has
     * stopped at 120 s.
     */
    @Test fun laterStartMovesTheStop() {
        start()
        advanceSeconds(30)
        start()
        advanceSeconds(89)
        assertFalse(stopped())
        advanceSeconds(1)
        assertTrue(stopped())
    }

    /**
     * Restarting at 80 s would put the stop at 170 s, but it is capped at 150 s after the first
     * start: still running at 149 s, stopped at 150 s.
     */
    @Test fun laterStartNeverMovesTheStopPast150s() {
        start()
        advanceSeconds(80)
        start()
        advanceSeconds(69)
        assertFalse(stopped())
        advanceSeconds(1)
        assertTrue(stopped())
    }

    /**
     * The second start reuses the notification from the first, and the manager holds only one.
     */
    @Test fun repeatedStartPostsNoSecondNotification() {
        start()
        val first = shadowOf(service).lastForegroundNotification
        start()
        assertSame(first, shadowOf(service).lastForegroundNotification)
        assertEquals(1, shadowOf(service.getSystemService(NotificationManager::class.java)).allNotifications.size)
    }

    /**
     * Covers both onTimeout overloads, with and without the service type argument, on two
     * separately built services.
     */
    @Test fun onTimeoutStopsTheService() {
        start()
        service.onTimeout(1, ServiceInfo.FOREGROUND_SERVICE_TYPE_SHORT_SERVICE)
        assertTrue(stopped())
        val older = Robolectric.buildService(AdSessionService::class.java).create().startCommand(0, 1).get()
        older.onTimeout(1)
        assertTrue(shadowOf(older).isStoppedBySelf)
    }

    /**
     * The private stop thread is read before destroy, and the join is bounded at 5 s so a thread
     * that does not end fails the test instead of hanging it.
     */
    @Test fun onDestroyEndsTheStopThread() {
        start()
        val stopThread = AdSessionService::class.java.getDeclaredField("stopThread").apply { isAccessible = true }.get(service) as Thread
        controller.destroy()
        stopThread.join(5_000)
        assertFalse(stopThread.isAlive)
    }
}
