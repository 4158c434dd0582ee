package com.briverex.itime.api

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.briverex.itime.api.result.Result
import com.briverex.itime.api.result.ResultError
import com.briverex.itime.api.utils.GsonUtil
import com.google.gson.reflect.TypeToken
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.Request
import okhttp3.Response
import session.UserSessionManager

/**
 * 以回调方式调用的用户接口，回调在主线程
 */
class UserApi private constructor() {

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * 把微信授权 code 绑定到当前登录的账号
     */
    fun bindWechat(context: Context, code: String?, callback: Api.ResultsCallback<Any>) {
        val request = Request.Builder()
            .url(UserSessionManager.getInstance().baseUrl + "/api/v1/users/wechat/bind")
            .post(FormBody.Builder().add("code", code.orEmpty()).build())
            .build()
        Api.okHttpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                val error = ResultError().apply {
                    this.code = 1001
                    message = e.message
                    exception = e
                }
                mainHandler.post { callback.onFailure(error) }
            }

            override fun onResponse(call: Call, response: Response) {
                val type = object : TypeToken<Result<Any>>() {}.type
                val result: Result<Any> = response.use { GsonUtil.getGson().fromJson(it.body!!.string(), type) }
                mainHandler.post {
                    if (result.isOK()) {
                        callback.onSuccess(result.data)
                    } else {
                        callback.onFailure(ResultError().apply {
                            this.code = result.code
                            message = result.message
                        })
                    }
                }
            }
        })
    }

    companion object {
        private val instance = UserApi()

        fun getInstance(): UserApi = instance
    }
}
