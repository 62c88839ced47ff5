/*
 * Wraps a Facebook Audience Network AdView as a mediation banner: load builds a fresh view,
 * exposes it through view and starts the request with a listener that forwards network callbacks.
 * Load failures reach loadListener as RequestFailed carrying the network error code, and clicks
 * and logged impressions reach showListener. Both listeners are assigned from outside and read
 * only when a callback fires, so a null listener drops that event.
 */
package com.drabenex.xmediator.mediation.facebook

import android.content.Context
import android.view.View
import com.drabenex.xmediator.core.domain.banner.BannerAdapter
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.facebook.utils.facebook
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdListener
import com.facebook.ads.AdView

internal class FacebookBannerAdapter(
    private val applicationContext: Context,
    private val params: FacebookLoadParams
) : BannerAdapter {
    override var loadListener: LoadableListener? = null
    override var showListener: AdapterShowListener? = null
    /**
     * Impressions are reported from the network's onLoggingImpression callback below.
     */
    override var networkImpressionAware: Boolean = true

    private var adView: AdView? = null
    override var view: View? = null
    private val adListener = object : AdListener {
        override fun onAdClicked(ad: Ad?) {
            XMediatorLogger.debug(Category.facebook) { "Banner onAdClicked placement ${params.placementId}" }
            showListener?.onClicked()
        }

        override fun onAdLoaded(ad: Ad?) {}

        override fun onError(ad: Ad?, error: AdError) {
            XMediatorLogger.info(Category.facebook) { "Banner onError placement ${params.placementId} with ${error.errorCode}/${error.errorMessage}" }
            loadListener?.onFailedToLoad(AdapterLoadError.RequestFailed(error.errorCode))
        }

        override fun onLoggingImpression(ad: Ad?) {
            XMediatorLogger.debug(Category.facebook) { "Banner onLoggingImpression placement ${params.placementId}" }
            showListener?.onNetworkImpression()
        }
    }

    /**
     * Attaches the shared listener, and attaches the bid string only when a payload is present, so
     * a null payload yields a plain request.
     */
    private fun buildLoadAdConfig(
        adView: AdView,
        payload: String?
    ): AdView.AdViewLoadConfig {
        XMediatorLogger.debug(Category.facebook) { "Banner buildLoadAdConfig placement ${params.placementId} with payload $payload" }
        return adView.buildLoadAdConfig().apply {
            withAdListener(adListener)
            payload?.let { withBid(it) }
        }.build()
    }

    override fun destroy() {
        XMediatorLogger.debug(Category.facebook) { "Banner call destroy placement ${params.placementId}" }
        adView?.destroy()
    }

    override fun load() {
        XMediatorLogger.debug(Category.facebook) { "Banner call load placement ${params.placementId}" }
        // The view is exposed before loading starts, so it is non-null even if the request later
        // fails.
        adView = AdView(applicationContext, params.placementId, params.payload).also {
            view = it
        }
        adView?.let { it.loadAd(buildLoadAdConfig(it, params.payload)) }
    }
}
