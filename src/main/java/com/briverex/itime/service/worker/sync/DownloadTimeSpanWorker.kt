/*
 * Downloads time span records changed since the last sync and merges them locally, but only for
 * ad-free users. Records marked deleted are removed, unknown records are saved only when their
 * moment exists locally, and known records are left untouched. The sync time is kept through a
 * preference delegate and advances only on an OK response.
 */
package com.briverex.itime.service.worker.sync

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import com.blankj.utilcode.util.LogUtils
import com.briverex.itime.SharedPrefDelegate
import com.briverex.itime.api.service.TimeSpanApi
import com.briverex.itime.util.ext.request
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import org.joda.time.DateTime
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import purchase.PurchaseManager
import repository.MomentRepository
import repository.TimeSpanRepository

class DownloadTimeSpanWorker(
  val context: Context,
  params: WorkerParameters
) : CoroutineWorker(context, params), KoinComponent {
  private val timeSpanApi: TimeSpanApi by inject()

  override suspend fun doWork(): ListenableWorker.Result = coroutineScope {
    // Users who are not ad-free skip the sync but still report success, so the work is not
    // retried.
    if (!PurchaseManager.getInstance().isAdFree()) {
      return@coroutineScope ListenableWorker.Result.success()
    }
    var lastSyncAt by SharedPrefDelegate<Long>("Wangie0g", -1L)
    // -1 marks that no sync has happened yet, so everything is requested
    var since: Long? = if (lastSyncAt == -1L) null else lastSyncAt
    // Taken before the request, so records changed during the download fall inside the next run's
    // range.
    val syncStartAt = DateTime.now().millis
    val job = launch {
      request({ timeSpanApi.get(since) }, {
        if (it.isOK()) {
          it.data.forEach { webTimeSpan ->
            if (webTimeSpan.deleteAt != null) {
              TimeSpanRepository.delete(webTimeSpan.uuid)
            } else if (!TimeSpanRepository.exists(webTimeSpan.uuid)) {
              // A span whose moment is missing locally is skipped, and later runs ask only from
              // the new sync time.
              val moment = MomentRepository.findByUuid(webTimeSpan.momentUuid)
              if (moment != null) {
                TimeSpanRepository.save(webTimeSpan.toTimeSpan().also {
                  it.moment.target = moment
                })
              }
            }
          }
          // Stored only after a successful download, so the next run asks from this run's start.
          lastSyncAt = syncStartAt
        }
      }, { LogUtils.e("同步专注记录出错:${it.message}") })
    }
    job.join()
    // Request errors are only logged, so the worker reports success either way.
    ListenableWorker.Result.success()
  }
}
