/*
 * Rewrites every stored calendar event into the system calendar when calendar permission is held,
 * and always reports success.
 */
package com.briverex.itime.service.worker

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.briverex.itime.db.repository.CalendarEventRepository
import com.briverex.itime.util.CalendarHelper

/**
 * 日历同步：把已写入系统日历的时刻事件改写为当前的倒计时
 */
class CalenderWorker(val context: Context, workerParameters: WorkerParameters) :
    Worker(context, workerParameters) {

    override fun doWork(): Result {
        // Without calendar permission nothing is written; success keeps the refresh chain going.
        if (!CalendarHelper.hasCalendarPermissions(context)) return Result.success()
        // Runs on the worker's background thread, writing once per stored event. An empty
        // repository writes nothing.
        CalendarEventRepository.getAll().forEach {
            CalendarHelper.addEventToCalendar(context, it)
        }
        return Result.success()
    }
}
