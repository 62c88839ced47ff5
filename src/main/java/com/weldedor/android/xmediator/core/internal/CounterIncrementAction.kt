package com.weldedor.android.xmediator.core.internal

import java.util.concurrent.atomic.AtomicLong

internal class CounterIncrementAction(
    private val host: CounterHost
) {
    // Continues from the stored count, or starts at 0 when none is stored
    suspend fun run() {
        val counter: AtomicLong = host.counter
        // A stored 41 sets the counter to 42. set replaces whatever value the counter already
        // held.
        counter.set((host.storage.loadCount() ?: -1L) + 1L)
    }
}
