/*
 * Holds one optional list of sampled events per ad format; null means none given.
 */
package com.weldedor.android.xmediator.core.internal

data class EventsSampling(
    val banner: List<SampledEvent>?,
    val interstitial: List<SampledEvent>?,
    val rewarded: List<SampledEvent>?,
    val appOpen: List<SampledEvent>?,
    val native: List<SampledEvent>?,
)
