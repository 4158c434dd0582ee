/*
 * Wraps an OkHttp response body so that reading it reports download progress to a listener as a
 * whole percent. The forwarding source is built once, lazily, on the first source() call. It
 * counts bytes as they pass through and calls the listener only when the percent changes.
 */
package com.briverex.itime.api.utils

import okhttp3.MediaType
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.buffer

/**
 * 包装响应体，读取时以百分比（0-100）报告下载进度
 */
class ProgressResponseBody(
    private val responseBody: ResponseBody,
    private val listener: (Int) -> Unit
) : ResponseBody() {

    private val bufferedSource: BufferedSource by lazy {
        object : ForwardingSource(responseBody.source()) {
            var totalRead = 0L
            var lastProgress = -1

            override fun read(sink: Buffer, byteCount: Long): Long {
                val read = super.read(sink, byteCount)
                // End of stream returns -1, which must not be added to the count.
                if (read != -1L) totalRead += read
                val length = contentLength()
                // With 500 of 2000 bytes read, progress is 25; end of stream, or a length of -1
                // when unknown, reports 100.
                val progress = if (read == -1L || length <= 0) 100 else (totalRead * 100 / length).toInt()
                // 同一进度只报告一次
                if (progress != lastProgress) {
                    lastProgress = progress
                    listener(progress)
                }
                return read
            }
        }.buffer()
    }

    override fun contentType(): MediaType? = responseBody.contentType()

    override fun contentLength(): Long = responseBody.contentLength()

    override fun source(): BufferedSource = bufferedSource
}
