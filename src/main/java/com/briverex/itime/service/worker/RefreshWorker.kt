/*
 * Runs one background refresh pass, started every 15 minutes or once on demand through the
 * companion functions. Each pass queues a shortcut, calendar and notification worker chain and
 * checks the running focus clock. It then redraws widgets, stops the real-time service and
 * refreshes the overlap on the main thread, and finally refreshes tasks and re-arms alarms.
 */
package com.briverex.itime.service.worker

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Handler
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.briverex.itime.api.result.enums.MomentType
import com.briverex.itime.service.AppService
import com.briverex.itime.service.FocusService
import com.briverex.itime.service.RealTimeService
import com.briverex.itime.ui.focus.ClockWork
import com.briverex.itime.ui.overlap.OverlapManager
import com.briverex.itime.util.MyUtils
import com.briverex.itime.widget.WidgetTools
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import repository.AlarmService
import repository.MomentRepository
import repository.TaskRepository
import java.util.concurrent.TimeUnit

class RefreshWorker(val context: Context, workerParameters: WorkerParameters) :
    CoroutineWorker(context, workerParameters) {

    val handler = Handler(context.mainLooper)

    private var mRefreshPendingIntent: PendingIntent

    init {
        val intent = Intent(context, AppService::class.java)
        mRefreshPendingIntent = MyUtils.pendingIntent(context, 803, intent)
    }

    /**
     * 1.检测是否需要启动实时监测，主要是针对实时监测的用时单位
     * 2.刷新磁贴内容
     */
    override suspend fun doWork(): Result = coroutineScope {

        //编排更新快捷方式->日历同步->通知栏常驻
        val shortCutRequest = OneTimeWorkRequest.from(IconShortcutWorker::class.java)
        val calenderRequest = OneTimeWorkRequest.from(CalenderWorker::class.java)
        val notificationRequest = OneTimeWorkRequest.from(NotificationWorker::class.java)
        // beginWith/then makes each worker wait for the previous one to succeed; the chain is only
        // enqueued here, so doWork does not wait for it to finish.
        WorkManager.getInstance(context).beginWith(shortCutRequest)
            .then(calenderRequest)
            .then(notificationRequest)
            .enqueue()

        val clock = ClockWork.getInstance()
        // A running clock is kept only when its moment is of TIME_USAGE type, by starting
        // FocusService in the foreground with action 202; a clock on any other moment type is
        // stopped.
        if (clock.isStarted()) {
            var isTimeUse = MomentRepository.isMomentOfType(clock.momentId, MomentType.TIME_USAGE)

            if (isTimeUse) {
                Intent(context, FocusService::class.java).apply {
                    putExtra("action", 202)
                    context.startForegroundService(this)
                }
            } else {
                clock.stop()
            }

        }


        // Widgets and the overlap are updated on the main thread, and the one-second delay there
        // holds these updates back after the steps above.
        withContext(Dispatchers.Main) {
            delay(1000)
            WidgetTools.updateAllWidget(context)

            if (RealTimeService.isRunning(context)) {
                RealTimeService.stop(context)
            }

            OverlapManager.refreshOverlap()
        }

        TaskRepository.refreshAll()

        AlarmService.getAllAlarms().forEach {
            // Only alarms whose moment target is still valid are refreshed; a null targetId makes
            // !! throw and ends the pass.
            if (MomentRepository.isValidTarget(it.moment.targetId!!)) {
                AlarmService.refreshAlarm(it)
            }
        }

        Result.success()
    }

    companion object {

        fun enqueuePeriodicRefresh(context: Context) {
            // A 15-minute period with a 5-minute flex lets WorkManager run each pass in the last 5
            // minutes of every window; REPLACE under the class name means a repeat call cancels
            // the old schedule and starts a new one.
            val refreshWork = PeriodicWorkRequest.Builder(
                RefreshWorker::class.java,
                15, TimeUnit.MINUTES, 5, TimeUnit.MINUTES
            ).build()

            WorkManager.getInstance(context)
                .enqueueUniquePeriodicWork(
                    RefreshWorker::class.java.name,
                    ExistingPeriodicWorkPolicy.REPLACE,
                    refreshWork
                )
        }

        fun enqueueOneTimeRefresh(context: Context) {
            val refreshWork = OneTimeWorkRequestBuilder<RefreshWorker>().build()
            // This unique name differs from the periodic one, so an on-demand run replaces only a
            // pending one-time run and leaves the periodic schedule in place.
            WorkManager.getInstance(context)
                .enqueueUniqueWork("REFRESH_WORKER", ExistingWorkPolicy.REPLACE, refreshWork)

        }
    }
}
