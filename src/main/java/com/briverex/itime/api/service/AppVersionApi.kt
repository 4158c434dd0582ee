/*
 * Retrofit service that asks the server for an app version newer than the given version code.
 */
package com.briverex.itime.api.service

import com.briverex.itime.api.result.AppVersion
import com.briverex.itime.api.result.Result
import com.briverex.itime.api.result.enums.ClientType
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * clientType and versionCode go in the query string; the enum is sent as its name.
 */
interface AppVersionApi {

    /**
     * 比 versionCode 新的版本，没有则 data 为空
     */
    @GET("app/version")
    suspend fun checkUpgrade(
        @Query("clientType") clientType: ClientType,
        @Query("versionCode") versionCode: Int
    ): Result<AppVersion>
}
