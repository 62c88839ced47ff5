/*
 * Requests a Pangle interstitial for one bid slot as a client-side bidder. getBids gives its
 * coroutine context to wrapCallback, whose SafeContinuation is passed through loadAd into a
 * listener created for that call. The listener's onError resumes it with a RequestFailed error
 * holding Pangle's integer code and message. Unlike the banner adapter, the request carries no
 * size or other settings.
 */
package com.drabenex.xmediator.mediation.pangle.adapter.bidder

import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdLoadListener
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialRequest
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.initialization.entities.BidSlot
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.prebid.adapters.BidderAdapter
import com.drabenex.xmediator.core.domain.prebid.entities.BidderAdapterResponse
import com.drabenex.xmediator.core.utils.SafeContinuation
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.core.utils.wrapCallback
import com.drabenex.xmediator.mediation.pangle.utils.pangleBidding
import kotlin.coroutines.coroutineContext

/**
 * The bid slot id is the only value sent to Pangle, and no state changes between calls.
 */
internal class PangleInterstitialC2SAdapter(private val bidSlot: BidSlot) : BidderAdapter {

    private val tag = "Interstitial"

    override suspend fun getBids(): Either<AdapterLoadError, BidderAdapterResponse> {
        return wrapCallback(coroutineContext) { safeContinuation ->
            loadAd(safeContinuation)
        }
    }

    private fun loadAd(safeContinuation: SafeContinuation<Either<AdapterLoadError, BidderAdapterResponse>>) {
        // Built empty on each call, so every request uses Pangle's default interstitial settings.
        val request = PAGInterstitialRequest()
        PAGInterstitialAd.loadAd(bidSlot.id, request, loadListener(safeContinuation))
    }

    /**
     * A new listener per call keeps each continuation tied to the getBids call that made it.
     */
    private fun loadListener(safeContinuation: SafeContinuation<Either<AdapterLoadError, BidderAdapterResponse>>) = object : PAGInterstitialAdLoadListener {
        override fun onAdLoaded(ad: PAGInterstitialAd) {
        }

        // Resumes first and logs afterwards; the log text uses a fixed "Interstitial" prefix
        // instead of the tag field, and a null message stays null in RequestFailed.
        override fun onError(code: Int, message: String?) {
            safeContinuation.resume(
                AdapterLoadError.RequestFailed(
                    errorCode = code,
                    errorMessage = message
                ).error()
            )
            XMediatorLogger.warning(Category.pangleBidding) { "Interstitial onError code: $code, message: $message" }
        }
    }

    companion object {
        const val ITT_REQUEST_KEY = "interstitial_request"
    }
}
