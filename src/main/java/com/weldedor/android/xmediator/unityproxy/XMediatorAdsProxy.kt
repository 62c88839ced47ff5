/*
 * Bridges a Unity game's calls into the XMediatorAds SDK, converting DTOs into SDK types on the
 * way in and SDK results back into DTOs on the way out. Startup and setter calls are posted to the
 * main-thread executor and return at once. Getters block the caller until the read, run on the
 * Dispatchers.Main dispatcher, has been converted to a DTO. The init result comes back through the
 * background executor, which calls the Unity callback and then logs the engine version.
 */
package com.weldedor.android.xmediator.unityproxy

import android.app.Activity
import android.content.Context

import com.drabenex.android.xmediator.unityproxy.dto.ConsentInformationDto
import com.drabenex.android.xmediator.unityproxy.dto.InitSettingsDto
import com.drabenex.android.xmediator.unityproxy.dto.UserPropertiesDto
import com.drabenex.android.xmediator.unityproxy.dto.toInitResultDto
import com.drabenex.android.xmediator.unityproxy.executors.BackgroundThreadExecutor
import com.drabenex.android.xmediator.unityproxy.executors.MainThreadExecutor
import com.drabenex.android.xmediator.unityproxy.initialize.UnityInitCallback
import com.drabenex.xmediator.core.api.entities.InitResult
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.weldedor.android.xmediator.core.api.XMediatorAds

import java.util.concurrent.Executor

import kotlin.coroutines.CoroutineContext
import kotlin.jvm.JvmStatic

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

object XMediatorAdsProxy {

    /**
     * Used only by runBlockingMainThread, so the getters are the only calls that run through
     * coroutines.
     */
    private val mainContext: CoroutineContext = Dispatchers.Main

    /**
     * Startup, setters and the debugging suite all go through this executor, so their callers
     * return before the SDK runs.
     */
    private var mainThreadExecutor: Executor = MainThreadExecutor
    private var backgroundThreadExecutor: Executor = BackgroundThreadExecutor

    @JvmStatic
    fun startWith(
        activity: Activity,
        unityVersion: String,
        appKey: String,
        initSettingsDto: InitSettingsDto,
        initCallback: UnityInitCallback,
    ) {
        // Returns before initialization begins, and the result arrives later through the lambda
        // built by initCallback.
        runOnUiThread {
            XMediatorAds.startWith(
                activity = activity,
                appKey = appKey,
                initSettings = initSettingsDto.toInitSettings(),
                callback = initCallback(initCallback, unityVersion)
            )
        }
    }

    @JvmStatic
    fun setUserProperties(userProperties: UserPropertiesDto) {
        runOnUiThread {
            XMediatorAds.setUserProperties(userProperties.toUserProperties())
        }
    }

    /**
     * The caller waits until the main dispatcher has read and converted the properties, and
     * InterruptedException is declared so Java callers can handle it.
     */
    @JvmStatic
    @Throws(InterruptedException::class)
    fun getUserProperties(): UserPropertiesDto =
        runBlockingMainThread {
            UserPropertiesDto.from(XMediatorAds.getUserProperties())
        }

    @JvmStatic
    fun setConsentInformation(consentInformation: ConsentInformationDto) {
        runOnUiThread {
            XMediatorAds.setConsentInformation(consentInformation.toConsentInformation())
        }
    }

    @JvmStatic
    @Throws(InterruptedException::class)
    fun getConsentInformation(): ConsentInformationDto =
        runBlockingMainThread {
            ConsentInformationDto.from(XMediatorAds.getConsentInformation())
        }

    @JvmStatic
    fun openDebuggerSuite(context: Context) {
        runOnUiThread {
            XMediatorAds.openDebuggingSuite(context)
        }
    }

    @JvmStatic
    fun isInitialized(): Boolean {
        // Runs on the caller's thread with no executor hop, unlike the other public calls.
        return XMediatorAds.isInitialized()
    }

    private fun initCallback(
        initCallback: UnityInitCallback,
        unityVersion: String
    ): (InitResult) -> Unit {
        // Whatever thread the SDK uses for this lambda, the Unity callback and the log line run on
        // the background executor instead.
        return { initResult ->
            runOnBackgroundThread {
                initCallback.onInitCompleted(initResult.toInitResultDto())
                // The version is logged only after onInitCompleted returns, once for each init
                // result delivered.
                logUnityVersion(unityVersion)
            }
        }
    }

    private fun runOnUiThread(block: () -> Unit) {
        mainThreadExecutor.execute(block)
    }

    private fun runOnBackgroundThread(block: () -> Unit) {
        backgroundThreadExecutor.execute(block)
    }

    // Runs the block on the main dispatcher and blocks the calling thread until it returns.
    @Throws(InterruptedException::class)
    private fun <T> runBlockingMainThread(block: () -> T): T =
        runBlocking(mainContext) { block() }

    private fun logUnityVersion(unityVersion: String) {
        XMediatorLogger.info(Category("INIT")) {
            "Game engine name: Unity | Game engine version: $unityVersion"
        }
    }
}
