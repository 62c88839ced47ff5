/*
 * Checks the application that Robolectric builds from the manifest: it is a BidWarsApplication,
 * its label is the app_name string "Bid Wars", and its icon is app_icon.
 */
package com.pridato.notification

import androidx.work.WorkManager
import com.pridato.bidwars4.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class BidWarsApplicationTest {
    @Test fun startsFromManifestWithLabelIconSafeDkHookAndWorkConfiguration() {
        val app = RuntimeEnvironment.getApplication() as BidWarsApplication
        assertEquals(app.getString(R.string.app_name), app.applicationInfo.loadLabel(app.packageManager))
        assertEquals("Bid Wars", app.getString(R.string.app_name))
        assertEquals(R.mipmap.app_icon, app.applicationInfo.icon)
        // A non-empty log under this tag shows that the application's start hook ran.
        assertFalse(ShadowLog.getLogsForTag("SafeDK").isEmpty())
        // Also checks that WorkManager returns an instance for the app.
        assertNotNull(WorkManager.getInstance(app))
    }
}
