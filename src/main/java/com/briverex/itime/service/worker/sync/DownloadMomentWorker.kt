/*
 * Pulls the moment list from the server and reconciles it with the local repository: cloud copies
 * with a newer update time overwrite local ones, local moments absent from the cloud are deleted
 * unless flagged isNeedUpdate, and cloud-only moments are inserted.
 */
package com.briverex.itime.service.worker.sync

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.blankj.utilcode.util.LogUtils
import com.briverex.itime.api.result.WebMoment
import com.briverex.itime.api.service.MomentApi
import org.greenrobot.eventbus.EventBus
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import repository.MomentRepository
import event.UserSignInEvent
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

class DownloadMomentWorker(val context: Context, params: WorkerParameters) : CoroutineWorker(context, params), KoinComponent {

    private val momentApi: MomentApi by inject()

    /**
     * The sync runs in a child coroutine that is joined, so success is reported even when the
     * response is null or carries a nonzero code.
     */
    override suspend fun doWork(): Result = coroutineScope {
        launch {

            val res = momentApi.getMoments() ?: return@launch

            if (res.code != 0) {
                LogUtils.e(res.message)
                return@launch
            }
            val webMoments: List<WebMoment> = res.data


            val local = MomentRepository.findAll()


            // Update local moments from newer cloud copies; drop local ones missing in the cloud unless they still need uploading
            for (localMoment in local) {
                val webMoment = webMoments.firstOrNull { it.uuid == localMoment.uuid }
                if (webMoment != null) {
                    // Only a strictly later cloud timestamp overwrites; equal times keep the local
                    // copy.
                    if (webMoment.updateAt.isAfter(localMoment.updateAt)) {
                        MomentRepository.save(localMoment.copyFromWeb(webMoment), false)
                        LogUtils.i("Updated from cloud:${webMoment.name}")
                    }

                } else {
                    if (!localMoment.isNeedUpdate) {
                        MomentRepository.delete(localMoment)
                        LogUtils.i("Delete:${localMoment.name}")
                    }
                }
            }
            for (webMoment in webMoments) {
                // The lookup runs after the first loop, so only cloud moments with no local row
                // are inserted.
                val exist = MomentRepository.findByUuid(webMoment.uuid)
                if (exist == null) {
                    MomentRepository.save(webMoment.toMoment(), false)
                    LogUtils.i("Insert:${webMoment.name}")
                }
            }

            // Posted only after a successful fetch; early returns skip it.
            EventBus.getDefault().post(UserSignInEvent(20))

        }.join()
        Result.success()

    }

}
