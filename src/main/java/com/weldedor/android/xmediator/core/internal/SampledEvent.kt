package com.weldedor.android.xmediator.core.internal

/**
 * An event named in an EventsSampling list.
 */
class SampledEvent
