/*
 * Retrofit suspend interface for account endpoints: registration, deletion, nickname change,
 * profile, phone binding, logout and device registration. Register and firstBind send the phone,
 * SMS code and password as query parameters, so Retrofit appends them to the URL even though the
 * requests are POSTs. Each result comes back wrapped in Result.
 */
package com.briverex.itime.api.service;

import com.briverex.itime.api.result.BindType;
import com.briverex.itime.api.result.DeviceInfo;
import com.briverex.itime.api.result.Result;
import com.briverex.itime.api.result.User;
import com.briverex.itime.api.result.enums.ClientType;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

public interface UserApi {

    /**
     * Creates an account and returns the resulting User. Retrofit turns the ClientType query value
     * into text with its default string conversion unless a converter is registered.
     */
    @POST("users/register")
    Object register(@Query("phone") @NotNull String phone,
                    @Query("code") @NotNull String code,
                    @Query("password") @NotNull String password,
                    @Query("clientType") @NotNull ClientType clientType,
                    @NotNull Continuation<? super Result<User>> continuation);


    @DELETE("users")
    Object deleteAccount(
            @NotNull Continuation<? super Result<Object>> continuation);

    /**
     * The new nickname travels as a query parameter on a PUT.
     */
    @PUT("users/nick")
    Object updateNick(@Query("nick") @NotNull String nick, @NotNull Continuation<? super Result<Object>> continuation);

    @GET("users/profile")
    Object getProfile(@NotNull Continuation<? super Result<User>> continuation);

    /**
     * 绑定手机，获取绑定信息
     *
     * @param phone          手机号
     * @param smsVerifyCode  验证码
     * @param passwordCipher 密码
     */
    @POST("users/bind")
    Object firstBind(@Query("phone") @NotNull String phone, @Query("code") @NotNull String smsVerifyCode, @Query("password") @NotNull String passwordCipher
            , @NotNull Continuation<? super Result<BindType>> continuation);

    @GET("users/bind")
    Object getBindInfo(@NotNull Continuation<? super Result<BindType>> continuation);

    @POST("users/logout")
    Object logout(@NotNull Continuation<? super Result<Object>> continuation);

    /**
     * Sends the DeviceInfo object as the request body, serialized by the configured converter.
     */
    @POST("users/device")
    Object bindDevice(@Body @NotNull DeviceInfo deviceInfo, @NotNull Continuation<? super Result<Object>> continuation);
}
