/*
 * Adapts the Facebook Audience Network interstitial SDK to the mediation layer's
 * InterstitialAdapter contract. onLoad creates the SDK ad and starts a request whose config
 * carries one shared listener and an optional bid payload. SDK callbacks are forwarded to
 * whichever of loadListener or showListener is set, and onError picks between them from their
 * presence. onLoad must run first, because every other override reads the ad it creates.
 */
package com.drabenex.xmediator.mediation.facebook

import android.app.Activity
import android.content.Context

import com.drabenex.xmediator.core.domain.mediation.adapters.InterstitialAdapter
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.facebook.utils.facebook
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener

internal class FacebookInterstitialAdapter(
    private val applicationContext: Context,
    val params: FacebookLoadParams
) : InterstitialAdapter() {

    /**
     * Assigned only in onLoad, so calling isReady, onDestroy or onShowed before any load throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var interstitialAd: InterstitialAd

    private fun buildLoadAdConfig(
        interstitialAd: InterstitialAd,
        payload: String?
    ): InterstitialAd.InterstitialLoadAdConfig {
        XMediatorLogger.debug(Category.facebook) { "Interstitial buildLoadAdConfig placement ${params.placementId} with payload $payload" }

        val interstitialAdConfig =
            interstitialAd.buildLoadAdConfig()
                .withAdListener(createListener())

        // With a null payload the request is built without a bid; a non-null payload is attached
        // unchanged through withBid.
        payload?.let { bidPayload ->
            interstitialAdConfig.withBid(bidPayload)
        }

        return interstitialAdConfig.build()
    }

    private fun createListener(): InterstitialAdListener {
        return object : InterstitialAdListener {
            override fun onAdClicked(ad: Ad) {
                XMediatorLogger.debug(Category.facebook) { "Interstitial onAdClicked placement ${params.placementId}" }
                showListener?.onClicked()
            }

            override fun onAdLoaded(ad: Ad?) {
                // no op
            }

            override fun onError(ad: Ad, adError: AdError) {
                XMediatorLogger.info(Category.facebook) { "Interstitial onError placement ${params.placementId} with ${adError.errorCode}/${adError.errorMessage}" }
                // The routing rests only on which listeners are set. For example, with
                // loadListener set and showListener still null, SDK error code 1001 becomes
                // RequestFailed(1001). Once showListener is set, the same error becomes
                // ShowFailed(code = 1001).
                if (isLoading) {
                    loadListener?.onFailedToLoad(
                        AdapterLoadError.RequestFailed(adError.errorCode)
                    )
                } else {
                    showListener?.onFailedToShow(AdapterShowError.ShowFailed(code = adError.errorCode))
                }
            }

            override fun onInterstitialDismissed(ad: Ad) {
                XMediatorLogger.debug(Category.facebook) { "Interstitial onInterstitialDismissed placement ${params.placementId}" }
                showListener?.onDismissed()
            }

            override fun onInterstitialDisplayed(ad: Ad) {
                XMediatorLogger.debug(Category.facebook) { "Interstitial onInterstitialDisplayed placement ${params.placementId}" }
                showListener?.onShowed()
            }

            override fun onLoggingImpression(ad: Ad) {
                XMediatorLogger.debug(Category.facebook) { "Interstitial onLoggingImpression placement ${params.placementId}" }
                showListener?.onNetworkImpression()
            }
        }
    }

    // Errors arriving before a show was requested belong to the load
    private val isLoading: Boolean
        get() = showListener == null && loadListener != null

    /**
     * Both checks must pass, so an ad that loaded but was later invalidated by the SDK reports not
     * ready.
     */
    override val isReady: Boolean
        get() = interstitialAd.isAdLoaded && !interstitialAd.isAdInvalidated

    override fun onDestroy() {
        XMediatorLogger.debug(Category.facebook) { "Interstitial call destroy placement ${params.placementId}" }
        interstitialAd.destroy()
    }

    override fun onLoad() {
        XMediatorLogger.debug(Category.facebook) { "Interstitial call onLoad placement ${params.placementId}" }
        // Each call builds a fresh SDK ad for the placement, and the listener reaches it through
        // the load config.
        interstitialAd = InterstitialAd(applicationContext, params.placementId)
        buildLoadAdConfig(interstitialAd, params.payload).also { config ->
            interstitialAd.loadAd(config)
        }
    }

    override fun onShowed(activity: Activity) {
        XMediatorLogger.debug(Category.facebook) { "Interstitial call onShowed placement ${params.placementId}" }
        // A false result is reported with the message "fail_to_show" and no SDK code, unlike the
        // onError path, which forwards the SDK error code.
        val show = interstitialAd.show()
        if (!show) {
            XMediatorLogger.info(Category.facebook) { "Interstitial onError placement ${params.placementId} with fail to show $show" }
            showListener?.onFailedToShow(
                AdapterShowError.ShowFailed(errorMessage = "fail_to_show")
            )
        }
    }
}
