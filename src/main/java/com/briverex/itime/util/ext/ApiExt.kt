/*
 * Runs a suspend API call and turns its outcome into exactly one callback: a thrown exception or a
 * null response becomes error code 1001, and a non-OK result passes its own code, message and data
 * on. The other functions forward here, handleRequest adding a loading dialog around the call.
 */
package com.briverex.itime.util.ext

import com.briverex.itime.api.result.Result
import com.briverex.itime.api.result.ResultError
import com.briverex.itime.ui.dialog.LoadingDialogManager
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 调用接口：code 为 0 时回调 success，否则回调 error（非 0 的 code 已由 ApiResultInterceptor 报告给
 * Api.FailureListener）。回调在调用者的线程。
 */
suspend fun <T> request(
    block: suspend () -> Result<T>?,
    success: (Result<T>) -> Unit,
    error: (ResultError) -> Unit = {}
) {
    val result = try {
        block()
    } catch (e: CancellationException) {
        // Rethrown so a cancelled coroutine stops instead of reaching the error callback.
        throw e
    } catch (e: Exception) {
        error(ResultError().apply {
            code = 1001
            message = e.message
            exception = e
        })
        return
    }
    when {
        result == null -> error(ResultError().apply {
            code = 1001
            message = "Empty response"
        })
        result.isOK() -> success(result)
        else -> error(ResultError().apply {
            code = result.code
            message = result.message
            data = result.data
        })
    }
}

suspend fun <T> executeRequest(
    block: suspend () -> Result<T>?,
    success: (Result<T>) -> Unit,
    error: (ResultError) -> Unit = {}
) = request(block, success, error)

/**
 * No error callback is taken, so failures fall to the empty default.
 */
suspend fun <T> callApi(block: suspend () -> Result<T>?, success: (Result<T>) -> Unit) = request(block, success)

/**
 * hasLoading 为 true 时请求期间显示加载对话框
 */
suspend fun <T> handleRequest(
    block: suspend () -> Result<T>?,
    onSuccess: (Result<T>) -> Unit,
    onError: (ResultError) -> Unit = {},
    hasLoading: Boolean = true
) {
    // Only the dialog calls switch to Main; block itself runs on the caller's dispatcher.
    if (hasLoading) withContext(Dispatchers.Main) { LoadingDialogManager.show() }
    request(block, onSuccess, onError)
    // Reached after either callback, since request catches ordinary exceptions.
    if (hasLoading) withContext(Dispatchers.Main) { LoadingDialogManager.dismiss() }
}
