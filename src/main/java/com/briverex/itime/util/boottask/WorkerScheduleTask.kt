/*
 * Startup task that registers background work with WorkManager: periodic sync and calendar jobs
 * under unique names, a periodic refresh, and the daily history reminder only when the user has
 * enabled it. Unique work names stop repeated starts from stacking duplicate jobs.
 */
package com.briverex.itime.util.boottask

import androidx.preference.PreferenceManager
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import com.briverex.itime.service.worker.ICalendarWorker
import com.briverex.itime.service.worker.RefreshWorker
import com.briverex.itime.service.worker.TodayInHistoryWorker
import com.briverex.itime.service.worker.sync.SyncWorker
import java.util.concurrent.TimeUnit
import startup.StartupTask

class WorkerScheduleTask : StartupTask() {
    override fun run() {
        // Sync runs every 6 hours within a 5-minute flex window; KEEP leaves an already queued
        // request and its schedule untouched across launches.
        PeriodicWorkRequest.Builder(SyncWorker::class.java, 6, TimeUnit.HOURS, 5, TimeUnit.MINUTES)
            .let { builder ->
                WorkManager.getInstance(context)
                    .enqueueUniquePeriodicWork(
                        SyncWorker::class.java.name,
                        ExistingPeriodicWorkPolicy.KEEP,
                        builder.build()
                    )
            }
        // Calendar work runs daily; REPLACE cancels and re-enqueues it on every start, so its
        // period restarts from each launch.
        PeriodicWorkRequest.Builder(ICalendarWorker::class.java, 1, TimeUnit.DAYS, 5, TimeUnit.MINUTES)
            .let { builder ->
                WorkManager.getInstance(context)
                    .enqueueUniquePeriodicWork(
                        ICalendarWorker::class.java.name,
                        ExistingPeriodicWorkPolicy.REPLACE,
                        builder.build()
                    )
            }
        val preference = PreferenceManager.getDefaultSharedPreferences(context)
        val dailyRemindEnabled = preference.getBoolean("key_daily_remind", false)
        RefreshWorker.enqueuePeriodicRefresh(context)
        // When the reminder is off, nothing is cancelled here; this path only schedules.
        if (dailyRemindEnabled) TodayInHistoryWorker.scheduleDaily()
    }
}
