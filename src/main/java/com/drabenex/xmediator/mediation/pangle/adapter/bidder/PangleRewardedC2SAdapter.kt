/*
 * Requests a Pangle rewarded ad for one bid slot as a client-side bidder. getBids passes its
 * coroutine context to wrapCallback, whose SafeContinuation travels through loadAd into a listener
 * built for that call. The listener's onError resumes it with a RequestFailed error holding
 * Pangle's code and message. The request carries no settings beyond the slot id.
 */
package com.drabenex.xmediator.mediation.pangle.adapter.bidder

import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdLoadListener
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedRequest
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
 * Only the bid slot id reaches Pangle, and nothing is stored between calls.
 */
internal class PangleRewardedC2SAdapter(private val bidSlot: BidSlot) : BidderAdapter {

    private val tag = "Rewarded"

    override suspend fun getBids(): Either<AdapterLoadError, BidderAdapterResponse> {
        return wrapCallback(coroutineContext) { safeContinuation ->
            loadAd(safeContinuation)
        }
    }

    private fun loadAd(safeContinuation: SafeContinuation<Either<AdapterLoadError, BidderAdapterResponse>>) {
        // Created empty on each call, so Pangle's default rewarded settings apply.
        val request = PAGRewardedRequest()
        PAGRewardedAd.loadAd(bidSlot.id, request, loadListener(safeContinuation))
    }

    /**
     * One listener per call, each holding only that call's continuation.
     */
    private fun loadListener(safeContinuation: SafeContinuation<Either<AdapterLoadError, BidderAdapterResponse>>) = object : PAGRewardedAdLoadListener {
        override fun onAdLoaded(ad: PAGRewardedAd) {
        }

        // Resumes before logging; the warning uses a fixed "Rewarded" prefix, and a null message
        // is kept as null in RequestFailed.
        override fun onError(code: Int, message: String?) {
            safeContinuation.resume(
                AdapterLoadError.RequestFailed(
                    errorCode = code,
                    errorMessage = message
                ).error()
            )
            XMediatorLogger.warning(Category.pangleBidding) { "Rewarded onError code: $code, message: $message" }
        }
    }

    companion object {
        const val REW_REQUEST_KEY = "rewarded_request"
    }
}
