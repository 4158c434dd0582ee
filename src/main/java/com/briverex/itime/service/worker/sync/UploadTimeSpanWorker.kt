/*
 * Background job that uploads locally unsynced time spans to the server, but only for ad-free
 * users. It reads the unsynced rows from TimeSpanRepository, converts them to web form, sends them
 * through TimeSpanApi inside request, and on an OK response marks each row synced and saves it.
 */
package com.briverex.itime.service.worker.sync

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.blankj.utilcode.util.LogUtils
import com.briverex.itime.api.service.TimeSpanApi
import com.briverex.itime.util.ext.request
import kotlinx.coroutines.coroutineScope
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import purchase.PurchaseManager
import repository.TimeSpanRepository

class UploadTimeSpanWorker(
    val context: Context,
    params: WorkerParameters
) : CoroutineWorker(context, params), KoinComponent {

    private val timeSpanApi: TimeSpanApi by inject()

    override suspend fun doWork(): Result = coroutineScope {

        // Users who are not ad-free get success without the repository being read, so WorkManager
        // neither uploads nor retries for them.
        if (!PurchaseManager.getInstance().isAdFree()) {
            return@coroutineScope Result.success()
        }

        val unSyncTimeSpanList = TimeSpanRepository.findUnSync()

        if (unSyncTimeSpanList.isEmpty()) {
            return@coroutineScope Result.success()
        }

        LogUtils.d("Upload TimeSpan:${unSyncTimeSpanList.size}")

        //更新至网络
        val webTimeSpanList =
            unSyncTimeSpanList.map { it.toWebTimeSpan() }.filter { !it.momentUuid.isNullOrEmpty() }

        request(
            block = { timeSpanApi.upload(webTimeSpanList.toMutableList()) },
            success = {
                if (it.isOK()) {
                    unSyncTimeSpanList.forEach {
                        it.sync = true
                        TimeSpanRepository.update(it)
                    }
                }
            },
            error = {
                LogUtils.d(it.message)
            }
        )

        // Success is returned even when the upload fails, so WorkManager does not retry; the rows
        // keep their unsynced flag for the next run of this worker.
        Result.success()
    }

}
