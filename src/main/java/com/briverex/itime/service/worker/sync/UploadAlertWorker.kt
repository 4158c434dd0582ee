/*
 * Collects every stored alarm, pairs each with the uuid of the moment it targets, and sends the
 * whole batch to the injected alert API in a single request. Alarms whose moment lookup returns
 * null are dropped before upload. The worker returns success whatever the request outcome, since
 * the error callback does nothing.
 */
package com.briverex.itime.service.worker.sync

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.blankj.utilcode.util.LogUtils
import com.briverex.itime.api.result.WebMomentAlert
import com.briverex.itime.api.service.AlertApi
import com.briverex.itime.util.ext.handleRequest
import kotlinx.coroutines.coroutineScope
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import repository.AlarmService
import repository.MomentRepository

class UploadAlertWorker(val context: Context, params: WorkerParameters) :
    CoroutineWorker(context, params), KoinComponent {

    private val alertApi: AlertApi by inject()

    override suspend fun doWork(): Result {
        val alerts = AlarmService.getAllAlarms()
        val webMomentAlerts = mutableListOf<WebMomentAlert>()
        for (alert in alerts) {
            // A missing moment skips only that alarm, so the uploaded list can be shorter than the
            // alarm list; for example, 3 alarms with one deleted moment upload 2.
            val moment = MomentRepository.getMomentById(alert.moment.targetId) ?: continue
            val webMomentAlert = WebMomentAlert().apply {
                this.content = alert.content
                this.duration = alert.duration
                this.momentUuid = moment.uuid
            }
            webMomentAlerts += webMomentAlert
        }
        coroutineScope {
            // The request is made even when the list is empty.
            handleRequest({ alertApi.uploadAlerts(webMomentAlerts) }, onSuccess = {
                LogUtils.d("UploadAlertWorker OK")
            }, onError = {
            }, hasLoading = false)
        }
        return Result.success()
    }
}
