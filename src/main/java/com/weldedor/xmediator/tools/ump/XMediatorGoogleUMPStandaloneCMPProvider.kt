/*
 * Connects the Google User Messaging Platform SDK to the mediator's CMPProvider contract: it
 * reports consent status and runs the consent and privacy-options forms. Each operation that needs
 * a screen first reads the Activity from its weak reference and returns an activity-not-found
 * error if it is gone. The consent-info update finishes a CompletableDeferred from SDK callbacks.
 * The two form methods switch to the main dispatcher and resume from the form callback. SDK
 * FormError values become CMPError variants wrapped in Either.
 */
package com.weldedor.xmediator.tools.ump

import android.app.Activity
import android.app.Application
import android.content.Context

import com.drabenex.xmediator.core.api.entities.CMPDebugGeography
import com.drabenex.xmediator.core.domain.cmp.CMPError
import com.drabenex.xmediator.core.domain.cmp.CMPParams
import com.drabenex.xmediator.core.domain.cmp.CMPProvider
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.core.utils.wrapCallback
import com.google.android.ump.ConsentDebugSettings
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform

import java.lang.ref.WeakReference

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import unnamed.UMP

class XMediatorGoogleUMPStandaloneCMPProvider : CMPProvider {

    override val CMPName: String = CMP_NAME
    override val CMPVersion: String = "3.2.0"

    /**
     * The activity reference is not used here; the answer comes from the application's consent
     * information.
     */
    override fun canRequestAds(activityWeakReference: WeakReference<Activity>, application: Application): Boolean {
        return UserMessagingPlatform.getConsentInformation(application).canRequestAds()
    }

    override fun isPrivacyFormAvailable(context: Context): Boolean {
        // True only when the SDK status is REQUIRED; any other status gives false.
        return UserMessagingPlatform.getConsentInformation(context).privacyOptionsRequirementStatus == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED
    }

    override fun requestConsentInfoUpdate(
        activityWeakReference: WeakReference<Activity>,
        application: Application,
        params: CMPParams
    ): CompletableDeferred<Either<CMPError, Unit>> {
        // The deferred is completed exactly once, either right away or from one of the two SDK
        // callbacks, and the caller awaits it.
        val deferred = CompletableDeferred<Either<CMPError, Unit>>()

        val activity = activityWeakReference.get()
        // When the activity has been collected, the deferred comes back already completed and no
        // SDK request is made.
        if (activity == null) {
            deferred.complete(activityNotFound())
            return deferred
        }

        UserMessagingPlatform.getConsentInformation(application).requestConsentInfoUpdate(
            activity,
            params.createRequestParameters(application),
            {
                // The success callback carries no data; later calls such as canRequestAds read the
                // refreshed state from the SDK.
                deferred.complete(success(Unit))
            },
            { formError: FormError ->
                deferred.complete(formError.requestConsentInfoError())
            }
        )

        return deferred
    }

    override suspend fun gatherConsentIfRequired(
        activityWeakReference: WeakReference<Activity>,
        application: Application
    ): Either<CMPError, Unit> {
        val activity = activityWeakReference.get() ?: return activityNotFound()
        // The SDK form calls run on the main thread whatever dispatcher the caller uses.
        return withContext(Dispatchers.Main) {
            wrapCallback(coroutineContext) { continuation ->
                UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity) { consentFormError: FormError? ->
                    XMediatorLogger.debug(Category.UMP) { "gatherConsentIfRequired: $consentFormError" }
                    // A null error gives success, and a non-null one gives ShowPrivacyFormFailed.
                    continuation.resume(consentFormError.handleFormResult())
                }
            }
        }
    }

    override suspend fun showPrivacyOptionsForm(
        activityWeakReference: WeakReference<Activity>,
        application: Application
    ): Either<CMPError, Unit> {
        val activity = activityWeakReference.get() ?: return activityNotFound()
        XMediatorLogger.debug(Category.UMP) { "showPrivacyOptionsForm with version: $CMPVersion" }
        return withContext(Dispatchers.Main) {
            wrapCallback(coroutineContext) { continuation ->
                UserMessagingPlatform.showPrivacyOptionsForm(activity) { consentPrivacyFormError: FormError? ->
                    continuation.resume(consentPrivacyFormError.handleFormResult())
                }
            }
        }
    }

    override fun reset(context: Context) {
        UserMessagingPlatform.getConsentInformation(context).reset()
    }

    private fun FormError?.handleFormResult(): Either<CMPError, Unit> {
        // Both form methods share this mapping, so any form failure becomes ShowPrivacyFormFailed
        // carrying the SDK errorCode and message.
        if (this != null) return presentPrivacyFormFailed()
        return success(Unit)
    }

    private fun FormError.presentPrivacyFormFailed(): Either.Error {
        return error(CMPError.ShowPrivacyFormFailed(code = errorCode, message = message))
    }

    private fun FormError.requestConsentInfoError(): Either.Error {
        // Update failures map to RequirementsUpdateFailed, which keeps them apart from form
        // failures.
        return error(CMPError.RequirementsUpdateFailed(code = errorCode, message = message))
    }

    private fun activityNotFound(): Either.Error {
        // All three activity-dependent methods use this, so a missing activity reports
        // ShowPrivacyFormFailed with ACTIVITY_NOT_FOUND_CODE, even from requestConsentInfoUpdate.
        return error(CMPError.ShowPrivacyFormFailed(ACTIVITY_NOT_FOUND_CODE, ACTIVITY_NOT_FOUND))
    }

    /**
     * isChildDirected sets the under-age tag, and the debug settings may be null when no debug
     * geography is configured.
     */
    private fun CMPParams.createRequestParameters(context: Context): ConsentRequestParameters =
        ConsentRequestParameters.Builder()
            .setTagForUnderAgeOfConsent(isChildDirected)
            .setConsentDebugSettings(
                createConsentDebugSettings(context = context)
            ).build()

    private fun CMPParams.createConsentDebugSettings(context: Context): ConsentDebugSettings? {
        // Without a debug geography this returns null, so the request carries no debug overrides.
        val cmpDebugGeography = cmpDebugSettings?.cmpDebugGeography ?: return null

        return ConsentDebugSettings.Builder(context)
            .setDebugGeography(cmpDebugGeography.mapDebugGeography())
            .setForceTesting(true)
            .build()
    }

    private fun CMPDebugGeography.mapDebugGeography(): Int {
        // NotEEA and Other map to the same value, and any other enum constant falls through to 0.
        return when (this) {
            CMPDebugGeography.EEA -> 1
            CMPDebugGeography.NotEEA, CMPDebugGeography.Other -> 4
            CMPDebugGeography.RegulatedUSState -> 3
            else -> 0
        }
    }

    companion object {
        /**
         * CMPName exposes this value.
         */
        const val CMP_NAME = "UMP"
        const val ACTIVITY_NOT_FOUND = "Activity not found."
        const val ACTIVITY_NOT_FOUND_CODE = 999
    }
}
