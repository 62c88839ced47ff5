package com.weldedor.android.xmediator.core.internal

internal class CounterIncrementAction(
    private val host: CounterHost
) {
    // Continues from the stored count, or starts at 0 when none is stored
    suspend fun run() {
        // A stored 41 sets the counter to 42. set replaces whatever value the counter already
        // held.
        host.counter.set((host.storage.loadCount() ?: -1L) + 1L)
    }
}
