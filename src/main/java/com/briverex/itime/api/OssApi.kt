package com.briverex.itime.api

import android.content.Context
import com.briverex.itime.api.oss.OssFile
import com.briverex.itime.api.result.Result
import com.briverex.itime.api.result.ResultError
import com.briverex.itime.api.utils.GsonUtil
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import kotlin.concurrent.thread
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import session.UserSessionManager

/**
 * 对象存储上传（oss/upload）。回调在后台线程
 */
class OssApi private constructor() {

    /**
     * 上传一个文件，成功后 ossFile.url 为其地址
     */
    fun uploadOssFile(context: Context, ossFile: OssFile, dir: String, callback: Api.ResultCallback<OssFile>) {
        thread {
            val error = upload(ossFile, dir)
            if (error == null) callback.onSuccess(ossFile) else callback.onFailure(error)
        }
    }

    /**
     * 逐个上传，每个文件回调一次 onProgress 或 onFailure，最后回调 onFinish
     */
    fun uploadOssFiles(context: Context, files: List<OssFile>, dir: String, callback: Api.BatchResultsCallback<OssFile>) {
        thread {
            files.forEachIndexed { index, ossFile ->
                val error = upload(ossFile, dir)
                if (error == null) callback.onProgress(index, files.size, ossFile) else callback.onFailure(index, error)
            }
            callback.onFinish()
        }
    }

    /**
     * 返回 null 表示成功
     */
    private fun upload(ossFile: OssFile, dir: String): ResultError? {
        val body = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("dir", dir)
            .addFormDataPart("file", ossFile.file.name, ossFile.file.asRequestBody("application/octet-stream".toMediaType()))
            .build()
        val request = Request.Builder()
            .url(UserSessionManager.getInstance().baseUrl + "/api/v1/oss/upload")
            .post(body)
            .build()
        return try {
            Api.okHttpClient.newCall(request).execute().use { response ->
                val type = object : TypeToken<Result<JsonObject>>() {}.type
                val result: Result<JsonObject> = GsonUtil.getGson().fromJson(response.body!!.string(), type)
                if (result.isOK() && result.data.isNotEmpty()) {
                    ossFile.url = result.data[0].get("url").asString
                    null
                } else {
                    ResultError().apply {
                        code = result.code
                        message = result.message
                    }
                }
            }
        } catch (e: Exception) {
            ResultError().apply {
                code = 1001
                message = e.message
                exception = e
            }
        }
    }

    companion object {
        private val instance = OssApi()

        fun getInstance(): OssApi = instance
    }
}
