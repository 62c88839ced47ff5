/*
 * Retrofit interface for the two waterfall endpoints: an initial request and a next request
 * carrying earlier results. Both send X-Api-Version 3, pass placement id and ad type as headers,
 * and return the raw Response so callers can check the status before reading the body.
 */
package com.weldedor.android.xmediator.core.internal

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST

internal interface WaterfallApi {
    @Headers("X-Api-Version: 3")
    @POST("xmediator/waterfall")
    suspend fun requestWaterfall(
        @Body waterfallRequestDTO: WaterfallRequestDTO,
        @Header("x3m-placement-id") placementId: String,
        @Header("x3m-adtype") adtype: String
    ): Response<WaterfallResponseDTO>

    @Headers("X-Api-Version: 3")
    @POST("xmediator/waterfall/next")
    suspend fun requestNextWaterfall(
        @Body waterfallResultRequestDTO: WaterfallResultRequestDTO,
        @Header("x3m-placement-id") placementId: String,
        @Header("x3m-adtype") adtype: String
    ): Response<WaterfallResponseDTO>
}
