/*
 * Wraps the Audience Network rewarded video ad as a RewardedAdapter. onLoad creates the ad and
 * starts the request with a config that carries a RewardedListener and an optional bid payload.
 * The network's callbacks reach that inner listener, which forwards them to the load, show and
 * reward listeners inherited from the base class. The ad is only created in onLoad, so isReady,
 * onShowed and onDestroy must run after it.
 */
package com.drabenex.xmediator.mediation.facebook

import android.app.Activity
import android.content.Context

import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.drabenex.xmediator.core.domain.rewarded.RewardedAdapter
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.facebook.utils.facebook
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.RewardedVideoAd
import com.facebook.ads.RewardedVideoAdListener

class FacebookRewardedAdapter(
    private val applicationContext: Context,
    private val params: FacebookLoadParams
) : RewardedAdapter() {

    /**
     * Accessing this before onLoad throws UninitializedPropertyAccessException.
     */
    private lateinit var rewardedVideoAd: RewardedVideoAd

    /**
     * A null payload gives a plain placement request. A non-null payload is passed as the bid.
     * Each call attaches a new RewardedListener.
     */
    private fun RewardedVideoAd.buildLoadAdConfig(payload: String?): RewardedVideoAd.RewardedVideoLoadAdConfig {
        XMediatorLogger.debug(Category.facebook) { "Rewarded buildLoadAdConfig placement ${params.placementId} with payload $payload" }
        return buildLoadAdConfig().also { config ->
            with(config) {
                withAdListener(RewardedListener())
                payload?.let {
                    withBid(it)
                }
            }
        }.build()
    }

    // A load is in progress while a load listener is set and no show has started.
    private fun isLoading(): Boolean = showListener == null && loadListener != null

    /**
     * An ad that has loaded but has since been invalidated reports not ready, so both checks are
     * needed.
     */
    override fun isReady(): Boolean = rewardedVideoAd.isAdLoaded && !rewardedVideoAd.isAdInvalidated

    override fun onDestroy() {
        XMediatorLogger.debug(Category.facebook) { "Rewarded call destroy placement ${params.placementId}" }
        rewardedVideoAd.destroy()
    }

    override fun onLoad() {
        XMediatorLogger.debug(Category.facebook) { "Rewarded call onLoad placement ${params.placementId}" }
        // Each load replaces the held ad instance. Later calls act only on the newest one.
        rewardedVideoAd = RewardedVideoAd(applicationContext, params.placementId)
        val loadAdConfig = rewardedVideoAd.buildLoadAdConfig(params.payload)
        rewardedVideoAd.loadAd(loadAdConfig)
    }

    override fun onShowed(activity: Activity) {
        XMediatorLogger.debug(Category.facebook) { "Rewarded call onShowed placement ${params.placementId}" }
        // A false return is reported at once as a show failure. When show returns true, the result
        // arrives later through RewardedListener.
        if (!rewardedVideoAd.show()) {
            XMediatorLogger.info(Category.facebook) { "Rewarded onError placement ${params.placementId} with show false" }
            showListener?.onFailedToShow(AdapterShowError.ShowFailed(reason = "fail_to_show"))
        }
    }

    inner class RewardedListener : RewardedVideoAdListener {
        override fun onAdClicked(ad: Ad) {
            XMediatorLogger.debug(Category.facebook) { "Rewarded onAdClicked placement ${params.placementId}" }
            showListener?.onClicked()
        }

        override fun onAdLoaded(ad: Ad?) {}

        override fun onError(ad: Ad, adError: AdError) {
            XMediatorLogger.info(Category.facebook) { "Rewarded onError placement ${params.placementId} with ${adError.errorCode}/${adError.errorMessage}" }
            // Errors are routed by phase. With a load listener set and no show listener, the
            // network error code goes to onFailedToLoad. Once a show listener exists, the same
            // error goes to onFailedToShow.
            if (isLoading()) {
                loadListener?.onFailedToLoad(
                    AdapterLoadError.RequestFailed(
                        adapterReason = adError.errorCode
                    )
                )
            } else {
                showListener?.onFailedToShow(
                    AdapterShowError.ShowFailed(
                        adapterReason = adError.errorCode
                    )
                )
            }
        }

        override fun onLoggingImpression(ad: Ad) {
            XMediatorLogger.debug(Category.facebook) { "Rewarded onLoggingImpression placement ${params.placementId}" }
            // The impression callback counts as both the showed event and the network impression,
            // and showed is sent first.
            showListener?.onShowed()
            showListener?.onNetworkImpression()
        }

        override fun onRewardedVideoClosed() {
            XMediatorLogger.debug(Category.facebook) { "Rewarded onRewardedVideoClosed placement ${params.placementId}" }
            showListener?.onDismissed()
        }

        override fun onRewardedVideoCompleted() {
            XMediatorLogger.debug(Category.facebook) { "Rewarded onRewardedVideoCompleted placement ${params.placementId}" }
            // The reward is granted on video completion, not on close.
            rewardListener?.onEarnReward()
        }
    }
}
