/*
 * Checks that CounterIncrementAction sets the host's counter from storage: a stored count
 * continues one higher, and with no stored count the counter is set to 0.
 */
package com.weldedor.android.xmediator.core.internal

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.concurrent.atomic.AtomicLong

class CounterIncrementActionTest {
    private fun counterAfterRun(stored: Long?): Long {
        val host = object : CounterHost {
            // Starting the counter at 7 shows that it is overwritten: 41 stored gives 42, and null
            // gives 0 rather than 8.
            override val counter = AtomicLong(7)
            override val storage = object : CounterStorage {
                override suspend fun loadCount() = stored
            }
        }
        runBlocking { CounterIncrementAction(host).run() }
        return host.counter.get()
    }

    @Test fun continuesFromTheStoredCountOrStartsAtZero() {
        assertEquals(42L, counterAfterRun(41L))
        assertEquals(0L, counterAfterRun(null))
    }
}
