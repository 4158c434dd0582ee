package com.briverex.itime.api

import android.content.Context
import com.briverex.itime.api.interceptor.ApiResultInterceptor
import com.briverex.itime.api.result.ResultError
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import purchase.PurchaseManager

/**
 * 网络请求的公共部分：带会话信息的 OkHttpClient 和回调接口
 */
object Api {

    val JSON: MediaType = "application/json; charset=utf-8".toMediaType()

    /**
     * 普通接口使用
     */
    lateinit var okHttpClient: OkHttpClient
        private set

    /**
     * 带 HTTP 缓存，素材接口使用
     */
    lateinit var cacheRetrofitClient: OkHttpClient
        private set

    /**
     * 在创建 Retrofit 之前调用；listener 收到所有失败的请求
     */
    fun init(context: Context, token: String, secret: String, deviceId: String, listener: FailureListener) {
        val sessionInterceptor = Interceptor { chain ->
            // 登录后使用当前用户的 token
            val userToken = PurchaseManager.getInstance().user?.accessToken ?: token
            chain.proceed(
                chain.request().newBuilder()
                    .header("Authorization", userToken)
                    .header("X-Secret", secret)
                    .header("X-Device-Id", deviceId)
                    .build()
            )
        }
        okHttpClient = OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .addInterceptor(sessionInterceptor)
            .addInterceptor(ApiResultInterceptor(listener))
            .build()
        cacheRetrofitClient = okHttpClient.newBuilder()
            .cache(Cache(File(context.cacheDir, "api"), 10L * 1024 * 1024))
            .build()
    }

    fun interface FailureListener {
        fun onFailure(error: ResultError, showToast: Boolean)
    }

    interface ResultCallback<T> {
        fun onSuccess(entity: T)

        fun onFailure(error: ResultError)
    }

    abstract class ResultsCallback<T> {
        abstract fun onSuccess(list: List<T>)

        abstract fun onFailure(error: ResultError)
    }

    /**
     * 批量请求：每一项成功或失败各回调一次，全部结束后回调 onFinish
     */
    interface BatchResultsCallback<T> {
        fun onProgress(index: Int, total: Int, result: T)

        fun onFailure(index: Int, error: ResultError)

        fun onFinish()
    }
}
