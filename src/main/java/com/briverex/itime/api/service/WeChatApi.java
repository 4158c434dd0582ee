/*
 * Retrofit suspend interface for WeChat account linking. Login sends the authorization code and
 * client type as form fields and returns the signed-in User. Bind and unbind take no parameters.
 */
package com.briverex.itime.api.service;

import com.briverex.itime.api.result.Result;
import com.briverex.itime.api.result.User;
import com.briverex.itime.api.result.enums.ClientType;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface WeChatApi {

    @FormUrlEncoded
    @POST("wechat/login")
    Object login(@Field("code") @NotNull String code, @Field("clientType") @NotNull ClientType clientType, @NotNull Continuation<? super Result<User>> continuation);

    /**
     * This endpoint lives under users/, unlike login and unbind, which sit under wechat/.
     */
    @POST("users/wechat/bind")
    Object bindWeChat(@NotNull Continuation<? super Result<Object>> continuation);

    @POST("wechat/unbind")
    Object unbindWeChat(@NotNull Continuation<? super Result<Object>> continuation);
}
