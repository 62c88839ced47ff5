/*
 * Holds a client-side bid: an optional ecpm plus arbitrary bid parameters.
 */
package com.weldedor.android.xmediator.core.internal

internal data class ClientBid(
    val ecpm: Float?,
    val params: Map<String, Any>
)
