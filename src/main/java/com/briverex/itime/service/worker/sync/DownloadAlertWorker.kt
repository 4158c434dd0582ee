/*
 * Downloads alerts from the server and schedules a local alarm for each, as a background
 * WorkManager job. The fetch, a handler for its response and a handler for its error are passed
 * together to request; the response handler checks local moments and alarms before scheduling
 * anything.
 */
package com.briverex.itime.service.worker.sync

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.blankj.utilcode.util.LogUtils
import com.briverex.itime.api.service.AlertApi
import com.briverex.itime.bean.Alarm
import com.briverex.itime.util.ext.request
import kotlinx.coroutines.coroutineScope
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import repository.AlarmDao
import repository.AlarmService
import repository.MomentRepository

class DownloadAlertWorker(
    val context: Context,
    params: WorkerParameters
) : CoroutineWorker(context, params),
    KoinComponent {

    /**
     * Resolved lazily from Koin, which the KoinComponent interface makes available here.
     */
    private val alertApi: AlertApi by inject()

    override suspend fun doWork(): Result = coroutineScope {
        request(
            {
                alertApi.downloadAlerts()
            },
            {
                val webAlerts = it.data
                LogUtils.i("同步提醒：${webAlerts.size}个")
                // Add an alarm for each downloaded alert whose moment exists locally and has no alarm yet
                webAlerts.forEach { webAlert ->
                    val moment = MomentRepository.getByUuid(webAlert.momentUuid)
                    // Rerunning the job adds no second alarm for a moment, and alerts for moments
                    // not stored locally are skipped.
                    if (AlarmDao.findByMomentUuid(webAlert.momentUuid) == null && moment != null) {
                        val alarm = Alarm()
                        alarm.moment.target = moment
                        alarm.duration = webAlert.duration
                        alarm.content = webAlert.content
                        AlarmService.scheduleAlarm(alarm)
                    }
                }
            },
            {
                LogUtils.d("同步提醒失败：${it.message}")
            }
        )
        // Success is reported even when the download failed, so WorkManager does not retry this
        // run.
        return@coroutineScope Result.success()
    }
}
