/*
 * Retrofit suspend interface for premium features. It lists the purchasable plans, reads the
 * caller's current premium status, and creates a WeChat Pay app order for a chosen plan.
 */
package com.briverex.itime.api.service;

import com.briverex.itime.api.result.Premium;
import com.briverex.itime.api.result.PremiumPlan;
import com.briverex.itime.api.result.Result;
import com.briverex.itime.api.result.WxPayAppOrderResult;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface PremiumApi {
    @GET("premium")
    Object getPremiumPlans(@NotNull Continuation<? super Result<PremiumPlan>> continuation);

    @GET("premium/info")
    Object getPremiumInfo(@NotNull Continuation<? super Result<Premium>> continuation);

    /**
     * 微信 App 支付下单
     */
    @FormUrlEncoded
    @POST("premium/wxpay")
    Object createWxPayOrder(@Field("planId") int planId, @NotNull Continuation<? super Result<WxPayAppOrderResult>> continuation);

}
