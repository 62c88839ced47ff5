/*
 * One key and value pair; BatchEventFormatter renders it as "key: value".
 */
package com.weldedor.android.xmediator.core.internal

internal data class EventEntry(val key: String, val value: String)
