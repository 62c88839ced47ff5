/*
 * Implements AdsCallbacks by doing nothing: tracking and update calls return Unit without using
 * their arguments, and every metric query returns zero in its own numeric type.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType

internal class NoOpAdapter : AdsCallbacks {
    override suspend fun trackDuration(
        name: String,
        duration: Long,
    ) = Unit

    override suspend fun trackAdEvent(
        placement: String,
        event: String,
        adType: AdType,
        value: Float,
        source: String,
    ) = Unit

    override suspend fun handleUpdate(data: UpdateData) = Unit

    /**
     * Zero comes back whatever the metric set holds, even an empty set, so callers always get a
     * neutral value.
     */
    override suspend fun getDoubleMetric(metrics: Set<MetricData>): Double = 0.0

    override suspend fun getAverageMetric(metrics: Set<MetricData>): Double = 0.0

    override suspend fun getCountMetric(metrics: Set<MetricData>): Int = 0

    override suspend fun getLongMetric(metrics: Set<MetricData>): Long = 0

    override suspend fun getRateMetric(metrics: Set<MetricData>): Double = 0.0
}
