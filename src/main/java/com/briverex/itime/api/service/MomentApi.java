/*
 * Retrofit interface for the moment endpoints: public and personal moment lists, upload, delete,
 * today-in-history and calendar data. Each method is a Kotlin suspend function seen from Java. It
 * takes a Continuation as its last parameter, returns Object, and delivers its response wrapped in
 * Result.
 */
package com.briverex.itime.api.service;

import com.briverex.itime.api.result.PublicMoment;
import com.briverex.itime.api.result.Result;
import com.briverex.itime.api.result.TodayHistory;
import com.briverex.itime.api.result.WebHuangLi;
import com.briverex.itime.api.result.WebMoment;

import java.util.List;

import kotlin.coroutines.Continuation;
import kotlin.jvm.JvmSuppressWildcards;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.POST;

public interface MomentApi {

    @GET("moments/public")
    Object getPublicMoments(@NotNull Continuation<? super Result<PublicMoment>> continuation);

    @GET("moments")
    Object getMoments(@NotNull Continuation<? super Result<WebMoment>> continuation);

    /**
     * Posts the whole list as the request body, serialized by the converter the Retrofit instance
     * was built with.
     */
    @POST("moments")
    @JvmSuppressWildcards
    Object uploadMoments(@Body @NotNull List<WebMoment> webMoments, @NotNull Continuation<Result<WebMoment>> continuation);

    /**
     * @param webMoments 要删除的时刻
     */
    @HTTP(hasBody = true, method = "DELETE", path = "moments")
    @JvmSuppressWildcards
    Object delete(@Body @NotNull List<WebMoment> webMoments, @NotNull Continuation<Result<Object>> continuation);

    @GET("moments/public/toh")
    Object getPublicToh(@NotNull Continuation<? super Result<TodayHistory>> continuation);

    @GET("moments/public/calendar")
    Object getCalendar(@NotNull Continuation<? super Result<WebHuangLi>> continuation);
}
