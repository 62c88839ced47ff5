/*
 * formatEvents joins entries as "key: value" separated by ", ", and returns an empty string for an
 * empty list.
 */
package com.weldedor.android.xmediator.core.internal

import org.junit.Assert.assertEquals
import org.junit.Test

class BatchEventFormatterTest {
    @Test fun joinsKeyValuePairsAndGivesEmptyTextForNoEvents() {
        assertEquals("a: 1, b: 2", BatchEventFormatter.formatEvents(listOf(EventEntry("a", "1"), EventEntry("b", "2"))))
        assertEquals("", BatchEventFormatter.formatEvents(emptyList()))
    }
}
