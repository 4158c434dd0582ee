/*
 * When the user is ad-free, this worker gathers the moments the repository reports as needing
 * upload, converts them to web form and sends them in one batch through MomentApi. On success,
 * each moment that was sent is marked uploaded by its uuid. On a permission-denied error, each
 * rejected WebMoment in the error data is looked up locally by uuid, re-marked for sync and saved
 * again. Other errors are only logged.
 */
package com.briverex.itime.service.worker.sync

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.blankj.utilcode.util.LogUtils
import com.briverex.itime.api.result.ResultError
import com.briverex.itime.api.result.WebMoment
import com.briverex.itime.api.service.MomentApi
import com.briverex.itime.util.ext.executeRequest
import com.briverex.itime.util.ext.markForSync
import kotlinx.coroutines.coroutineScope
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import repository.MomentRepository
import state.AdFreeState

class UploadMomentWorker(
    val context: Context,
    workerParameters: WorkerParameters
) : CoroutineWorker(context, workerParameters), KoinComponent {

    /**
     * Resolved through Koin on first access, which is inside doWork.
     */
    private val momentApi: MomentApi by inject()

    override suspend fun doWork(): Result {
        return coroutineScope {

            // Users who are not ad-free skip the upload entirely, and the worker still reports
            // success.
            if (AdFreeState.getInstance().isAdFree()) {
                val needUploadMoments = MomentRepository.getNeedUploadMoments()
                if (needUploadMoments.isEmpty()) return@coroutineScope Result.success() //无纪念日要上传

                LogUtils.d("执行上传计时任务，数量：${needUploadMoments.size}")
                // The original local list is kept so the success callback marks exactly the
                // moments that were sent, not any added since.
                val momentList = needUploadMoments.map { moment -> moment.toWebMoment() }
                executeRequest({
                    momentApi.uploadMoments(momentList)
                }, {
                    LogUtils.d("完成执行上传计时任务")
                    needUploadMoments.forEach { moment ->
                        MomentRepository.markUploaded(moment.uuid)
                    }
                }, { error ->
                    LogUtils.e("执行上传计时任务出错:${error.code}-${error.message}")
                    if (error.code == ResultError.CODE_PERMISSION_DENY) {
                        // Only WebMoment entries with a non-empty uuid are handled. Other entries,
                        // and uuids with no local match, are skipped.
                        error.data?.forEach {
                            if (it is WebMoment) {
                                LogUtils.e("${it.name}-${it.uuid}")
                                val oldId = it.uuid
                                if (!oldId.isNullOrEmpty()) {
                                    val moment = MomentRepository.findByUuid(oldId)
                                    // Rejected moments get a fresh identity and are queued for upload again
                                    moment?.also { localMoment ->
                                        localMoment.markForSync()
                                        // Set after markForSync and before updateMoment, so the
                                        // saved record carries both changes.
                                        localMoment.needUpdate = true
                                        MomentRepository.updateMoment(localMoment)
                                        LogUtils.i("新uuid:${localMoment.name}-${localMoment.uuid}")
                                    }
                                }
                            }
                        }
                    }
                })
            }

            // Success is returned even after a failed request, so WorkManager will not retry this
            // run. Moments that were not sent are not marked uploaded.
            return@coroutineScope Result.success()
        }
    }
}
