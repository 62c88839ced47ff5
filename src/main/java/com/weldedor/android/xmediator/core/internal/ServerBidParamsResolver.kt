/*
 * Resolves server-side bidding parameters for a placement in two steps. resolveAdapter fetches the
 * placement's adapter from bidRepository, loads it, and turns it into a BidAttempt only when it is
 * a ServerBidderNetwork. fetchServerParams then resolves a ServerBidderAdapter for that network,
 * asks it for server params and wraps the outcome with pid, partner and latency in a
 * BidParamsResult. Every elapsed time starts from SystemClock.uptimeMillis() and ends at
 * clock.now(), so clock must count on the same uptime millisecond base for the durations to mean
 * anything.
 */
package com.weldedor.android.xmediator.core.internal

import android.app.Application
import android.os.SystemClock
import com.drabenex.xmediator.core.api.entities.InstanceError
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.mediation.errors.toInstanceError
import com.drabenex.xmediator.core.domain.prebid.adapters.ServerBidderAdapter
import com.drabenex.xmediator.core.domain.prebid.adapters.ServerBidderNetwork
import com.drabenex.xmediator.core.domain.prebid.entities.ServerBidderAdapterResponse
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.weldedor.android.xmediator.core.domain.context.ActivityProvider
import java.lang.ref.WeakReference
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

internal class ServerBidParamsResolver(
    private val bidRepository: BidRepository,
    private val clock: Clock,
    private val application: Application,
    private val instanceId: String,
    private val adapterResolver: AdapterResolver,
    private val activityProvider: ActivityProvider
) {
    suspend fun resolveAdapter(request: BidRequest): BidAttempt? {
        val repositoryResult = bidRepository.fetch(request.placementId)
        // Any repository result other than Success ends the attempt with null before any load is
        // made.
        if (repositoryResult !is Either.Success) return null
        val adapter: ResolvedAdapter = repositoryResult.value
        val start = SystemClock.uptimeMillis()
        adapter.load(
            adapterLoadRequest = AdapterLoadRequest(
                pid = request.placementId,
                partner = request.partner,
                extras = request.extras
            ),
            application = application,
            activity = WeakReference(activityProvider.provide())
        )
        // Load time measured from the uptime start mark; it is handed to BidAttempt as whole
        // milliseconds.
        val duration = (clock.now() - start).toDuration(DurationUnit.MILLISECONDS)
        // Only server bidder networks take part in server bid params resolution
        return (adapter.adapter as? ServerBidderNetwork)?.let { BidAttempt(request, it, duration.inWholeMilliseconds) }
    }

    suspend fun fetchServerParams(attempt: BidAttempt): BidParamsResult {
        val request = attempt.request

        // If no ServerBidderAdapter resolves for the network, the call returns at once with an
        // InvalidConfiguration instance error and a latency equal to the attempt's timeoutMs
        // alone, without asking for params.
        val adapter: ServerBidderAdapter = when (val adapterResult = adapterResolver.resolve(attempt.network)) {
            is Either.Error -> return BidParamsResult(
                ResultInfo(request.pid, request.partner),
                AdapterLoadError.InvalidConfiguration.toInstanceError().error(),
                attempt.timeoutMs.toDuration(DurationUnit.MILLISECONDS)
            )
            is Either.Success -> adapterResult.value
        }

        XMediatorLogger.info(Category.prebid) { startMessage(request) }
        XMediatorLogger.debug(Category.prebid) { describeRequest(request) }

        val start = SystemClock.uptimeMillis()
        // The params call is timed on its own; this latency is what the log line below reports.
        val adapterResponse = adapter.getServerParams()
        val latency = (clock.now() - start).toDuration(DurationUnit.MILLISECONDS)
        XMediatorLogger.info(Category.prebid) { latencyMessage(request, latency) }

        // mapAdapterResponse logs success or failure at info level and converts an adapter error
        // into an InstanceError.
        val result = adapterResponse.mapAdapterResponse(request)
        return BidParamsResult(
            resultInfo = ResultInfo(attempt.request.pid, attempt.request.partner),
            result = when (result) {
                is Either.Error -> {
                    val instanceError = result.error
                    // A failure is thus logged twice: at info inside mapAdapterResponse and as a
                    // warning here with the instance error message.
                    XMediatorLogger.warning(Category.prebid) { bidFailureMessage(attempt, instanceError) }
                    Either.Error(instanceError)
                }
                is Either.Success -> result.value.success()
            },
            latency = (latency.inWholeMilliseconds + attempt.timeoutMs).toDuration(DurationUnit.MILLISECONDS)
        )
    }

    private fun latencyMessage(
        request: BidRequest,
        latency: Duration
    ): String = "($instanceId) (pid:${request.pid}) took $latency ms to resolve params"

    private fun bidFailureMessage(attempt: BidAttempt, instanceError: InstanceError): String {
        val request = attempt.request
        return "($instanceId) (pid:${request.pid}) Failed to get server bid params. Error: ${instanceError.message}"
    }

    private fun Either<AdapterLoadError, ServerBidderAdapterResponse>.mapAdapterResponse(
        request: BidRequest
    ): Either<InstanceError, ServerParams> =
        when (this) {
            is Either.Success -> {
                XMediatorLogger.info(Category.prebid) { successMessage(request) }
                XMediatorLogger.debug(Category.prebid) { successWithParamsMessage(request) }
                ServerParams(value.serverParams).success()
            }
            is Either.Error -> {
                val instanceError = error.toInstanceError()
                XMediatorLogger.info(Category.prebid) { failureWithErrorMessage(request, instanceError) }
                instanceError.error()
            }
        }

    /**
     * Casts this to Success without checking; it is only called from the Success branch of
     * mapAdapterResponse, so the cast holds there.
     */
    private fun Either<AdapterLoadError, ServerBidderAdapterResponse>.successWithParamsMessage(
        request: BidRequest
    ): String = "($instanceId) (pid:${request.pid}) ${request.partner}: " +
            "Success with params: ${(this as Either.Success).value.serverParams}"

    private fun failureWithErrorMessage(
        request: BidRequest,
        instanceError: InstanceError
    ): String = "($instanceId) (pid:${request.pid}) ${request.partner}: Failure with error $instanceError"

    private fun successMessage(request: BidRequest): String =
        "($instanceId) (pid:${request.pid}) ${request.partner}: Success getting bid params"

    private fun startMessage(request: BidRequest): String =
        "($instanceId) (pid:${request.pid}) Starting retrieving server bidding params with partner ${request.partner}"

    private fun describeRequest(request: BidRequest): String = "($instanceId) (pid:${request.pid}) $request"
}
