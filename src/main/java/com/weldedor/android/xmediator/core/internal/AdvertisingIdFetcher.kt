/*
 * Looks up the device advertising id through Google Play services and logs the outcome through the
 * injected logger; any Exception from the lookup is caught, so fetch returns a string instead of
 * failing.
 */
package com.weldedor.android.xmediator.core.internal

import android.content.Context
import com.google.android.gms.ads.identifier.AdvertisingIdClient

internal class AdvertisingIdFetcher(
    private val context: Context,
    private val logger: AdvertisingLogger
) {
    // An empty id is returned when ad tracking is limited or the lookup fails
    suspend fun fetch(): String =
        try {
            AdvertisingIdClient.getAdvertisingIdInfo(context)
                .takeIf { !it.isLimitAdTrackingEnabled }
                ?.id
                .orEmpty()
                .also { logger.log(::successMessage) }
        } catch (e: Exception) {
            logger.log(::failureMessage)
            ""
        }

    internal companion object {
        private fun failureMessage() = "Failed to retrieve advertising id."
        private fun successMessage() = "Retrieved advertising id successfully."
    }
}
