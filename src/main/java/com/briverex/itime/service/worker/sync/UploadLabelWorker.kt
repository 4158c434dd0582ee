/*
 * Uploads every stored label to the web service as a background WorkManager job, but only for
 * ad-free users and only when at least one label exists.
 */
package com.briverex.itime.service.worker.sync

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.blankj.utilcode.util.LogUtils
import com.briverex.itime.api.service.LabelApi
import com.briverex.itime.util.ext.executeRequest
import com.briverex.itime.util.toWebLabels
import kotlinx.coroutines.coroutineScope
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import purchase.PurchaseManager
import repository.LabelRepository

class UploadLabelWorker(
    val context: Context,
    workerParameters: WorkerParameters
) : CoroutineWorker(context, workerParameters), KoinComponent {

    /**
     * Resolved lazily from Koin on first use, so no lookup happens when doWork returns early.
     */
    private val labelApi: LabelApi by inject()

    override suspend fun doWork(): Result = coroutineScope {
        // Users who are not ad-free skip the upload, yet the job still reports success.
        if (PurchaseManager.getInstance().isAdFree().not()) return@coroutineScope Result.success()
        val labels = LabelRepository.getAll()
        // An empty repository sends no request.
        if (labels.isEmpty()) return@coroutineScope Result.success()
        val webLabels = labels.toWebLabels()
        LogUtils.d("执行上传标签任务，数量：${webLabels.size}")
        executeRequest(
            { labelApi.uploadLabels(webLabels) },
            success = {
                LogUtils.d("执行上传标签任务：${it.isOK()}")
            }
        )
        // Success is returned even when the response is not OK, so WorkManager schedules no retry
        // for it.
        return@coroutineScope Result.success()
    }
}
