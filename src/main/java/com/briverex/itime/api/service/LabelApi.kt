/*
 * Retrofit service that downloads labels with their moments and uploads a list of labels to the
 * same path.
 */
package com.briverex.itime.api.service

import com.briverex.itime.api.result.Result
import com.briverex.itime.api.result.WebLabel
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface LabelApi {

    /**
     * 标签及其计时
     */
    @GET("labels")
    suspend fun downloadLabels(): Result<WebLabel>

    /**
     * Wildcards are suppressed so that the body parameter stays List<WebLabel>.
     */
    @POST("labels")
    @JvmSuppressWildcards
    suspend fun uploadLabels(@Body labels: List<WebLabel>): Result<Any>
}
