package com.weldedor.android.xmediator.core.internal

import java.util.concurrent.atomic.AtomicLong

/**
 * Holds the counter that CounterIncrementAction sets, and the storage it continues from.
 */
internal interface CounterHost {
    val counter: AtomicLong
    val storage: CounterStorage
}

internal interface CounterStorage {
    // null when no count is stored
    suspend fun loadCount(): Long?
}
