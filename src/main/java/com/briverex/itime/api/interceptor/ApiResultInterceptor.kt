package com.briverex.itime.api.interceptor

import com.google.gson.JsonParser
import com.briverex.itime.api.Api
import com.briverex.itime.api.result.Result
import com.briverex.itime.api.result.ResultError
import com.briverex.itime.api.utils.GsonUtil
import java.net.UnknownHostException
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets
import okhttp3.Interceptor
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

/**
 *
 * if the response body carries a non-zero code, report a [ResultError] to the listener and return the response as is
 * if the request fails, or its body is no JSON object with a code, report it and return a substitute response holding a [Result] with the error
 *
 */
internal class ApiResultInterceptor(val listener: Api.FailureListener? = null) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        try {
            val response = chain.proceed(request)
            val responseBody = response.body!!
            val source = responseBody.source()
            var charset: Charset = StandardCharsets.UTF_8
            val contentType = responseBody.contentType()
            if (contentType != null) {
                // Falls back to UTF-8 when the content type names no charset.
                charset = contentType.charset(StandardCharsets.UTF_8) ?: StandardCharsets.UTF_8
            }
            // Buffers the whole body so the clone below can read it without consuming the stream;
            // the response returned later still has its full body.
            source.request(Long.MAX_VALUE)
            val buffer = source.buffer.clone()
            val bodyString = buffer.readString(charset)
            val json = JsonParser.parseString(bodyString).asJsonObject

            val code = json["code"].asInt

            // A code of 0 means success; any other code is reported, but the response still goes
            // back unchanged.
            if (code != 0) {
                val msg = json["message"]?.takeIf { it.isJsonPrimitive }?.asString
                val error = ResultError().apply {
                    this.message = msg
                    this.code = code
                }
                listener?.onFailure(error, true)
            }

            return response
        } catch (ex: Exception) {
            // when exception ResultError listener callback
            val error = ResultError().apply {
                message = ex.message
                code = 1001
            }
            // Only an unknown host gets its own code; every other failure is reported as 1001.
            if (ex is UnknownHostException) {
                error.code = ResultError.UNKNOWN_HOST
            }
            listener?.onFailure(error, true)

            // body of the substitute response
            val errorResult = Result<Any>().apply {
                // The substitute body carries 1001 even when the listener got UNKNOWN_HOST.
                this.code = 1001
                message = ex.message
            }

            // this response won't break your api code.
            // Returned instead of rethrowing, so the caller gets a parseable Result rather than an
            // exception.
            return Response.Builder()
                    .code(201)
                    .request(request)
                    .protocol(Protocol.HTTP_2)
                    .message(errorResult.message ?: "")
                    .body(GsonUtil.getGson().toJson(errorResult).toResponseBody(Api.JSON))
                    .build()
        }

    }
}
