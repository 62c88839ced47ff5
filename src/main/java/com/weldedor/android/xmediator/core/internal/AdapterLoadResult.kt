/*
 * Models the outcome of loading one adapter: Success keeps the loaded adapter, its load info and
 * impression mapping, Failure keeps the load error, and both keep latency and resolution info.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo
import com.drabenex.xmediator.core.domain.mediation.adapters.Loadable
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import kotlin.time.Duration

internal sealed class AdapterLoadResult {
    data class Success(
        val latency: Duration,
        val adapter: Loadable,
        val adapterLoadInfo: AdapterLoadInfo,
        val resolutionInfo: ResolutionInfo,
        val mapping: Mapping
    ) : AdapterLoadResult() {
        /**
         * Builds the loaded instance result: the resolution comes from resolutionInfo, sub-network
         * and creative id from the load info, and ecpm from calculateEcpm over the load info plus
         * the configured ecpm and pricing.
         */
        fun toResult(): InstanceResult.Loaded = InstanceResult.Loaded(
            resolution = resolutionInfo.toResolution(),
            latency = latency,
            subNetwork = adapterLoadInfo.subNetwork,
            creativeId = adapterLoadInfo.creativeId,
            ecpm = calculateEcpm(adapterLoadInfo, resolutionInfo.config.ecpm, resolutionInfo.config.pricing),
            impressionData = mapping
        )
    }

    data class Failure(
        val latency: Duration,
        val adapterLoadError: AdapterLoadError,
        val resolutionInfo: ResolutionInfo
    ) : AdapterLoadResult()
}
