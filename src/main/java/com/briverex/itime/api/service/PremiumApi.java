package com.briverex.itime.api.service;

import com.briverex.itime.api.result.Premium;
import com.briverex.itime.api.result.PremiumPlan;
import com.briverex.itime.api.result.Result;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.http.GET;

public interface PremiumApi {
    @GET("premium")
    @Nullable
    Object getPremiumPlans(@NotNull Continuation<? super Result<PremiumPlan>> continuation);

    @GET("premium/info")
    @Nullable
    Object getPremiumInfo(@NotNull Continuation<? super Result<Premium>> continuation);

}
