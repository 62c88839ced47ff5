/*
 * Requests a Pangle banner for one bid slot as a client-side bidder. getBids hands its coroutine
 * context to wrapCallback, which supplies the SafeContinuation that is passed through loadAd into
 * a load listener made for that call. The listener's onError resumes that continuation with a
 * RequestFailed error carrying Pangle's code and message. The banner dimensions come from the
 * BannerSize given at construction and are copied unchanged into the Pangle request.
 */
package com.drabenex.xmediator.mediation.pangle.adapter.bidder

import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdLoadListener
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerRequest
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerSize
import com.drabenex.xmediator.core.domain.banner.BannerSize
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
 * Keeps no mutable state, so each getBids call builds a fresh request and listener bound to its
 * own continuation.
 */
internal class PangleBannerC2SAdapter(
    private val bannerSize: BannerSize,
    private val bidSlot: BidSlot
) : BidderAdapter {

    /**
     * Prefix for each log line this adapter writes, for example "Banner: onLoad".
     */
    private val tag = "Banner"

    /**
     * Copies width and height as they are, with no unit conversion: a 320 by 50 BannerSize becomes
     * PAGBannerSize(320, 50).
     */
    private fun getBannerSize(): PAGBannerSize {
        return PAGBannerSize(bannerSize.width, bannerSize.height)
    }

    override suspend fun getBids(): Either<AdapterLoadError, BidderAdapterResponse> {
        return wrapCallback(coroutineContext) { safeContinuation ->
            loadAd(safeContinuation)
        }
    }

    private fun loadAd(safeContinuation: SafeContinuation<Either<AdapterLoadError, BidderAdapterResponse>>) {
        XMediatorLogger.debug(Category.pangleBidding) { "$tag: onLoad" }
        val request = PAGBannerRequest(getBannerSize())
        PAGBannerAd.loadAd(bidSlot.id, request, loadListener(safeContinuation))
    }

    /**
     * Each listener captures only the continuation of the call that created it, so two getBids
     * calls running at once resume separate results.
     */
    private fun loadListener(safeContinuation: SafeContinuation<Either<AdapterLoadError, BidderAdapterResponse>>) = object : PAGBannerAdLoadListener {
        override fun onAdLoaded(ad: PAGBannerAd) {
        }

        // The warning is logged before resuming, and a null message is passed into RequestFailed
        // as null.
        override fun onError(code: Int, message: String?) {
            XMediatorLogger.warning(Category.pangleBidding) { "$tag: onError code: $code, message: $message" }
            safeContinuation.resume(
                AdapterLoadError.RequestFailed(
                    errorCode = code,
                    errorMessage = message
                ).error()
            )
        }
    }

    companion object {
        const val BAN_REQUEST_KEY = "banner_request"
    }
}
