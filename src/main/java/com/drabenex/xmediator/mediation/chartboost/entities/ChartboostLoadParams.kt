/*
 * Validates a string map of network parameters and builds Chartboost load settings from it,
 * returning success or an invalid-configuration error inside an Either. Only a missing or blank ad
 * location fails.
 */
package com.drabenex.xmediator.mediation.chartboost.entities

import com.chartboost.sdk.Mediation
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.chartboost.utils.chartboost

data class ChartboostLoadParams(val adLocation: String, val mediation: Mediation) {
    companion object {
        /**
         * Example: {"ad_location": "home"} succeeds with mediation name XMediator, while
         * {"ad_location": " "} logs the whole map at warning level and yields
         * AdapterLoadError.InvalidConfiguration.
         */
        fun createFrom(params: Map<String, String>): Either<AdapterLoadError, ChartboostLoadParams> {
            val adLocation = params["ad_location"]
            val mediationName = params["mediation_name"] ?: "XMediator"
            return if (!adLocation.isNullOrBlank())
                success(ChartboostLoadParams(adLocation, Mediation(mediationName, "1.45.0", "9.8.3.0")))
            else {
                XMediatorLogger.warning(Category.chartboost) { "Invalid ChartboostLoadParams params: $params" }
                error(AdapterLoadError.InvalidConfiguration)
            }
        }
    }
}
