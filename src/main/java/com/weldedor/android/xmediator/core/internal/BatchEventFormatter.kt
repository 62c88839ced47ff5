/*
 * Renders event entries as one line, each as "key: value" joined by joinToString's default ", ",
 * e.g. "a: 1, b: 2", with batchTag as the log category.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.utils.logging.Category

internal object BatchEventFormatter {
    val batchTag: Category = Category("BATCH-EVENTS")

    fun formatEvents(events: List<EventEntry>): String = events.joinToString(transform = ::formatEvent)

    private fun formatEvent(eventEntry: EventEntry): CharSequence = "${eventEntry.key}: ${eventEntry.value}"
}
