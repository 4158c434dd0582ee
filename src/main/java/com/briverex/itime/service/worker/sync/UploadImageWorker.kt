/*
 * Uploads each moment's local image to object storage and replaces the moment's image field with
 * the returned URL, but only when the purchase manager reports ad-free. doWork builds an OssFile
 * for every image that exists on disk and starts a batch upload. It then blocks on a latch sized
 * to that file count. The success and failure callbacks each count the latch down once, and the
 * worker reports success after the wait ends.
 */
package com.briverex.itime.service.worker.sync

import android.content.Context
import androidx.work.WorkerParameters
import com.blankj.utilcode.util.LogUtils
import com.briverex.itime.api.Api
import com.briverex.itime.api.OssApi
import com.briverex.itime.api.oss.OssFile
import com.briverex.itime.api.result.ResultError
import com.briverex.itime.service.worker.BaseWorker
import com.briverex.itime.util.FileManager
import purchase.PurchaseManager
import repository.MomentRepository
import java.io.File
import java.util.concurrent.CountDownLatch

class UploadImageWorker(val context: Context, workerParameters: WorkerParameters) :
    BaseWorker(context, workerParameters) {

    override fun doWork(): Result {
        if (!PurchaseManager.getInstance().isAdFree()) {
            return Result.success()
        }
        val moments = MomentRepository.getAllMoments()
        val files = mutableListOf<OssFile>()
        moments.forEach {
            val path = it.image
            // A path that uriToFile cannot resolve is tried as a plain file path. Moments whose
            // file is missing are left out, so indexes into files need not match indexes into
            // moments.
            var image = FileManager.uriToFile(path)
            if (image == null) {
                image = File(path)
            }
            if (image.exists()) files += OssFile().apply {
                file = image
                uuid = it.uuid
            }
        }
        // Without this early return, a latch of size zero would be created and the upload started
        // with nothing to send.
        if (files.isEmpty()) {
            return Result.success()
        }
        //包含正确和失败
        val latch = CountDownLatch(files.size)
        LogUtils.d("执行上传图片任务，数量：${files.size}")
        OssApi.getInstance().uploadOssFiles(context, files, "moment", object :
            Api.BatchResultsCallback<OssFile> {

            override fun onProgress(index: Int, total: Int, result: OssFile) {
                val momentUuid = result.uuid
                // Replace the moment's local image reference with the uploaded file's URL; a moment
                // deleted meanwhile is skipped, and the latch still counts down.
                MomentRepository.getMomentByUuid(momentUuid)?.apply {
                    image = result.url
                    MomentRepository.updateMoment(this)
                }
                LogUtils.d("执行上传图片任务，当前:$index 总共:$total")
                //上传图片成功，latch减一
                latch.countDown()
            }

            override fun onFailure(index: Int, error: ResultError) {
                LogUtils.e(
                    "执行上传图片任务出错，当前:" + index + " 错误信息:" + error.message
                            + "\n 文件:" + files[index].file.absoluteFile
                )
                //上传图片不成功，也减一
                latch.countDown()
            }

            // Only logs; the wait relies solely on the per-file callbacks, not on this one.
            override fun onFinish() {
                LogUtils.d("上传图片任务结束")
            }
        })
        try {
            //等待上传所有图片完成
            latch.await()
        } catch (e: InterruptedException) {
            // An interrupt ends the wait early, and the worker still returns success without
            // waiting for the remaining callbacks.
            e.printStackTrace()
        } catch (throwable: Throwable) {
            // ignored, the work is reported as successful anyway
        }
        return Result.success()
    }
}
