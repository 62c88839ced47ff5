/*
 * Plugs LevelPlay into the mediation layer by building banner, interstitial and rewarded adapters
 * and by delegating initialization to LevelPlayInitializer. Each create method first passes
 * consent read from the params map to LevelPlayInitializer. It then parses the load parameters and
 * returns either the parse error or the new adapter, wrapped in Either. Only the rewarded path
 * branches on LevelPlayToggles.useNewRewardedAPI, which selects both the parameter type and the
 * adapter class. Initialization state lives in LevelPlayInitializer, not in this class.
 */
package com.drabenex.xmediator.mediation.levelplay

import android.app.Activity
import android.app.Application
import android.content.Context

import com.drabenex.xmediator.core.domain.banner.BannerAdapter
import com.drabenex.xmediator.core.domain.banner.BannerSize
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.MediationNetwork
import com.drabenex.xmediator.core.domain.mediation.adapters.InterstitialAdapter
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.rewarded.RewardedAdapter
import com.drabenex.xmediator.mediation.ironsource.Consent
import com.drabenex.xmediator.mediation.levelplay.banner.LevelPlayBannerAdapter
import com.drabenex.xmediator.mediation.levelplay.interstitial.LevelPlayNewAPIInterstitialAdapter
import com.drabenex.xmediator.mediation.levelplay.rewarded.LevelPlayNewAPIRewardedAdapter
import com.drabenex.xmediator.mediation.levelplay.rewarded.LevelPlayRewardedAdapter

import java.lang.ref.WeakReference

class XMediatorLevelPlayMediation : MediationNetwork {

    override suspend fun createBannerAdapter(
        bannerSize: BannerSize,
        params: Map<String, Any?>,
        application: Application,
        activityWeakReference: WeakReference<Activity>
    ): Either<AdapterLoadError, BannerAdapter> {
        // Consent is handed over before the params are parsed, so it is applied even when parsing
        // fails and an error is returned.
        LevelPlayInitializer.setupConsentAfterInit(Consent.createFrom(params))
        // On success the banner adapter also gets the weak activity reference, which it resolves
        // only when load runs.
        return when (val loadParams = LevelPlayNewAPILoadParams.createFrom(params)) {
            is Either.Error -> loadParams.error.error()
            is Either.Success -> LevelPlayBannerAdapter(activityWeakReference, bannerSize, loadParams.value).success()
        }
    }

    override suspend fun createInterstitialAdapter(
        params: Map<String, Any?>,
        application: Application,
        activityWeakReference: WeakReference<Activity>
    ): Either<AdapterLoadError, InterstitialAdapter> {
        LevelPlayInitializer.setupConsentAfterInit(Consent.createFrom(params))
        // The interstitial adapter is built from the parsed params alone; no activity or
        // application is passed to it.
        return when (val loadParams = LevelPlayNewAPILoadParams.createFrom(params)) {
            is Either.Error -> loadParams.error.error()
            is Either.Success -> LevelPlayNewAPIInterstitialAdapter(loadParams.value).success()
        }
    }

    override suspend fun createRewardedAdapter(
        params: Map<String, Any?>,
        application: Application,
        activityWeakReference: WeakReference<Activity>
    ): Either<AdapterLoadError, RewardedAdapter> {
        LevelPlayInitializer.setupConsentAfterInit(Consent.createFrom(params))
        // The toggle picks between the new LevelPlay rewarded API and the legacy one
        return if (LevelPlayToggles.useNewRewardedAPI) {
            when (val loadParams = LevelPlayNewAPILoadParams.createFrom(params)) {
                is Either.Error -> loadParams.error.error()
                is Either.Success -> LevelPlayNewAPIRewardedAdapter(loadParams.value).success()
            }
        } else {
            // The legacy path parses with LevelPlayLoadParams instead, so which parameter rules
            // apply depends on the toggle's value at call time.
            when (val loadParams = LevelPlayLoadParams.createFrom(params)) {
                is Either.Error -> loadParams.error.error()
                is Either.Success -> LevelPlayRewardedAdapter(loadParams.value).success()
            }
        }
    }

    /**
     * The initializer's result, including any error, is returned unchanged.
     */
    override suspend fun initialize(
        params: Map<String, Any?>,
        applicationContext: Context,
        activity: WeakReference<Activity>
    ): Either<AdapterLoadError, Unit> = LevelPlayInitializer.initialize(params, activity, applicationContext)

    /**
     * Init params are parsed first; an invalid map yields its parse error rather than a false
     * result, and only a valid one reaches the initializer.
     */
    override suspend fun isInitialized(
        params: Map<String, Any?>,
        applicationContext: Context
    ): Either<AdapterLoadError, Boolean> =
        when (val initParams = LevelPlayInitParams.createFrom(params)) {
            is Either.Error -> initParams.error.error()
            is Either.Success -> LevelPlayInitializer.isInitialized(initParams.value)
        }
}
