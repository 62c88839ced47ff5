/*
 * Adapts a LevelPlay banner view to the BannerAdapter contract. load resolves the activity from
 * the weak reference, creates and configures a LevelPlayBannerAdView, publishes it through view
 * and starts the request. The inner Listener then turns SDK callbacks into loadListener and
 * showListener calls. Network impressions arrive through onAdImpression instead of the listener.
 * destroy unregisters the adapter from LevelPlayBannerHandler and destroys the view. Callbacks
 * that reach a null loadListener or showListener are dropped, so both need to be set before load.
 */
package com.drabenex.xmediator.mediation.levelplay.banner

import android.app.Activity
import android.view.View

import com.drabenex.xmediator.core.domain.banner.BannerAdapter
import com.drabenex.xmediator.core.domain.banner.BannerSize
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.levelplay.LevelPlayNewAPILoadParams
import com.drabenex.xmediator.mediation.levelplay.levelPlay
import com.drabenex.xmediator.mediation.levelplay.setPriceFloorForAdType
import com.drabenex.xmediator.mediation.levelplay.toAdapterImpressionInfo
import com.drabenex.xmediator.mediation.levelplay.toLevelPlayAdSize
import com.drabenex.xmediator.mediation.levelplay.aps.LevelPlayMediationAPS
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.impressionData.ImpressionData
import com.unity3d.mediation.LevelPlayAdError
import com.unity3d.mediation.LevelPlayAdInfo
import com.unity3d.mediation.banner.LevelPlayBannerAdView
import com.unity3d.mediation.banner.LevelPlayBannerAdViewListener

import java.lang.ref.WeakReference

/**
 * Error message given to loadListener when the activity has already been collected at load time.
 */
private const val MISSING_ACTIVITY = "MISSING_ACTIVITY"

internal class LevelPlayBannerAdapter(
    private val activityWeakReference: WeakReference<Activity>,
    private val bannerSize: BannerSize,
    private val loadParams: LevelPlayNewAPILoadParams
) : BannerAdapter {

    /**
     * Held so destroy can release the SDK view; stays null until load gets past the activity
     * check.
     */
    private var bannerView: LevelPlayBannerAdView? = null
    /**
     * One listener instance serves every view this adapter creates.
     */
    private val listener = Listener()

    override var loadListener: LoadableListener? = null
    override var showListener: AdapterShowListener? = null
    override var view: View? = null
    /**
     * Left true, in line with onAdImpression forwarding the network's own impression data to
     * showListener.
     */
    override var networkImpressionAware: Boolean = true

    override fun destroy() {
        XMediatorLogger.debug(Category.levelPlay) { "~Banner destroy" }
        LevelPlayBannerHandler.unregister(this)
        bannerView?.destroy()
        // Clearing the field makes a repeated destroy a no-op for the view.
        bannerView = null
    }

    override fun load() {
        XMediatorLogger.debug(Category.levelPlay) { "~Banner load" }
        val activity = activityWeakReference.get()
        // No view is created on this path, so bannerView and view keep their previous values.
        if (activity == null) {
            loadListener?.onFailedToLoad(AdapterLoadError.RequestFailed(errorMessage = MISSING_ACTIVITY))
            return
        }
        LevelPlayBannerAdView(activity, loadParams.adUnitId).apply {
            setBannerListener(listener)
            setAdSize(bannerSize.toLevelPlayAdSize())
            // The floor is applied per ad type, here the banner unit.
            setPriceFloorForAdType(IronSource.AD_UNIT.BANNER, loadParams.priceFloor)
            loadParams.adSpace?.let { setPlacementName(it) }
            // Called on LevelPlayMediationAPS with the slot id rather than on the view, ahead of
            // loadAd.
            LevelPlayMediationAPS.setLevelPlayAPSNetworkDataFor(loadParams.apsSlotId)
            // Autorefresh is set explicitly in both cases, so the view's default never decides it.
            when (loadParams.enableAutorefresh) {
                true -> {
                    XMediatorLogger.debug(Category.levelPlay) { "~Banner autorefresh enabled" }
                    resumeAutoRefresh()
                }

                false -> {
                    XMediatorLogger.debug(Category.levelPlay) { "~Banner autorefresh disabled" }
                    pauseAutoRefresh()
                }
            }
            // Both references are assigned before loadAd, so the view can already be reached by
            // the host and by destroy when the request starts.
            bannerView = this
            this@LevelPlayBannerAdapter.view = this
            loadAd()
        }
    }

    fun onAdImpression(impressionData: ImpressionData) {
        XMediatorLogger.info(Category.levelPlay) { "~Banner onAdImpression: $impressionData" }
        // The SDK impression data is converted to the adapter's impression info before it is
        // forwarded.
        showListener?.onNetworkImpression(impressionData.toAdapterImpressionInfo())
    }

    private inner class Listener : LevelPlayBannerAdViewListener {
        override fun onAdClicked(adInfo: LevelPlayAdInfo) {
            XMediatorLogger.debug(Category.levelPlay) { "~Banner onAdClicked: $adInfo" }
            showListener?.onClicked()
        }

        /**
         * A collapse is reported as a dismissal. This pairs with onAdExpanded below, which is
         * reported as a show.
         */
        override fun onAdCollapsed(adInfo: LevelPlayAdInfo) {
            XMediatorLogger.debug(Category.levelPlay) { "~Banner onAdCollapsed: $adInfo" }
            showListener?.onDismissed()
        }

        override fun onAdDisplayFailed(adInfo: LevelPlayAdInfo, error: LevelPlayAdError) {
            XMediatorLogger.debug(Category.levelPlay) { "~Banner onAdDisplayFailed: error=$error, adInfo=$adInfo" }
            // The SDK's error code and message are carried into the show error unchanged.
            showListener?.onFailedToShow(AdapterShowError.ShowFailed(error.errorCode, error.errorMessage))
        }

        override fun onAdDisplayed(adInfo: LevelPlayAdInfo) {
            XMediatorLogger.debug(Category.levelPlay) { "~Banner onAdDisplayed: $adInfo" }
        }

        override fun onAdExpanded(adInfo: LevelPlayAdInfo) {
            XMediatorLogger.debug(Category.levelPlay) { "~Banner onAdExpanded: $adInfo" }
            showListener?.onShowed()
        }

        override fun onAdLeftApplication(adInfo: LevelPlayAdInfo) {
            XMediatorLogger.debug(Category.levelPlay) { "~Banner onAdLeftApplication: $adInfo" }
        }

        override fun onAdLoadFailed(error: LevelPlayAdError) {
            XMediatorLogger.info(Category.levelPlay) { "~Banner onAdLoadFailed: $error" }
            // Load failures keep the SDK's error code and message, unlike the missing-activity
            // case, which only sets a message.
            loadListener?.onFailedToLoad(AdapterLoadError.RequestFailed(error.errorCode, error.errorMessage))
        }

        override fun onAdLoaded(adInfo: LevelPlayAdInfo) {}
    }
}
