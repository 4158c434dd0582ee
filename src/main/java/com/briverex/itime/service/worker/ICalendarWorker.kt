/*
 * Runs the iCalendar subscription sync as a coroutine worker and always reports success.
 */
package com.briverex.itime.service.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.briverex.itime.util.calendar.ICalendarSync

/**
 * 同步订阅的 iCalendar：下载订阅地址的日历并导入为时刻
 */
class ICalendarWorker(val context: Context, workerParameters: WorkerParameters) :
    CoroutineWorker(context, workerParameters) {

    override suspend fun doWork(): Result {
        // subscribe catches its own failures, so the daily run is never retried.
        ICalendarSync.subscribe()
        return Result.success()
    }
}
