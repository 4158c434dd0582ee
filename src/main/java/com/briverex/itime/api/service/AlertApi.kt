/*
 * Retrofit service that downloads reminders from the alerts path and uploads a list of them to the
 * same path; both calls are suspend functions.
 */
package com.briverex.itime.api.service

import com.briverex.itime.api.result.Result
import com.briverex.itime.api.result.WebMomentAlert
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface AlertApi {

    @GET("alerts")
    suspend fun downloadAlerts(): Result<WebMomentAlert>

    @POST("alerts")
    @JvmSuppressWildcards
    suspend fun uploadAlerts(@Body alerts: List<WebMomentAlert>): Result<Any>
}
