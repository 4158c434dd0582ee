/*
 * Declares the Retrofit suspend endpoints for timespan: fetch, upload a list, fetch one by uuid,
 * and delete by a uuid list, each returning a nullable Result of WebTimeSpan.
 */
package com.briverex.itime.api.service

import com.briverex.itime.api.result.Result
import com.briverex.itime.api.result.WebTimeSpan
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.POST
import retrofit2.http.Query

interface TimeSpanApi {

    @GET("timespan")
    suspend fun get(@Query("updateAt") updateAt: Long? = null): Result<WebTimeSpan>?

    @POST("timespan")
    @JvmSuppressWildcards
    suspend fun upload(@Body timespan: MutableList<WebTimeSpan>): Result<WebTimeSpan>?

    @GET("timespan/moment")
    suspend fun getByMoment(@Query("uuid") uuid: String): Result<WebTimeSpan>?

    @HTTP(method = "DELETE", path = "timespan", hasBody = true)
    suspend fun delete(@Body uuid: MutableList<String>): Result<WebTimeSpan>?
}
