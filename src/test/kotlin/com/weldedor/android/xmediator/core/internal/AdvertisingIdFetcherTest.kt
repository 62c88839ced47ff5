/*
 * Under Robolectric the advertising id cannot be fetched, so fetch returns an empty string and
 * sends the logger exactly one failure message.
 */
package com.weldedor.android.xmediator.core.internal

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AdvertisingIdFetcherTest {
    @Test fun withoutPlayServicesGivesAnEmptyIdAndLogsTheFailure() {
        val messages = mutableListOf<String>()
        val logger = object : AdvertisingLogger {
            // Calls the lambda, since the logger builds its message only when it logs it.
            override fun log(message: () -> String) { messages += message() }
        }
        val id = runBlocking { AdvertisingIdFetcher(RuntimeEnvironment.getApplication(), logger).fetch() }
        assertEquals("", id)
        assertEquals(listOf("Failed to retrieve advertising id."), messages)
    }
}
