/*
 * Posts a notification about today, first at 09:00 and then once a day. Each run counts moments
 * whose target date falls within the coming week and uses that count to choose the text. Tapping
 * the notification opens TodayInHistoryActivity. scheduleDaily registers the work, and calling it
 * again replaces the earlier schedule.
 */
package com.briverex.itime.service.worker

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NotificationUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.Utils
import com.briverex.itime.R
import com.briverex.itime.ui.inhistory.TodayInHistoryActivity
import com.briverex.itime.util.NotificationFlagUtils
import com.briverex.itime.util.NotificationHelper
import com.briverex.itime.util.absLong
import org.joda.time.DateTime
import org.joda.time.Duration
import org.joda.time.LocalDate
import repository.MomentRepository
import java.util.Date
import java.util.concurrent.TimeUnit

class TodayInHistoryWorker(val context: Context, workerParameters: WorkerParameters) :
    CoroutineWorker(context, workerParameters) {

    override suspend fun doWork(): Result {
        // Channels are set up before posting, because on Android 8 and later a notification whose
        // channel does not exist is not shown.
        NotificationHelper.createChannels(context)

        val moments = MomentRepository.getAllMoments()
            .filter {
                // Logs the combined test and each bound separately for every moment.
                LogUtils.e(
                    it.targetDate.isAfter(LocalDate().minusDays(1)) && it.targetDate.isBefore(
                        LocalDate().plusDays(7)
                    ),
                    it.targetDate.isAfter(LocalDate.now().minusDays(1)),
                    it.targetDate.isBefore(LocalDate.now().plusDays(7))
                )
                // Both bounds are exclusive, so today through six days ahead are kept: with today
                // the 10th, dates 10 to 16 pass and the 17th does not.
                it.targetDate.isAfter(LocalDate().minusDays(1))
                        && it.targetDate.isBefore(LocalDate().plusDays(7))
            }
        LogUtils.d("创建通知！", moments.size)
        // The fixed id 10010 makes each new notification replace the previous one if it is still
        // shown.
        NotificationUtils.notify(10010) {
            val intent = Intent(context, TodayInHistoryActivity::class.java)
            val pending = PendingIntent.getActivity(
                applicationContext,
                0,
                intent,
                NotificationFlagUtils.pendingIntentFlags()
            )

            val formatDate =
                TimeUtils.getSafeDateFormat(context.getString(R.string.format_date)).format(Date())
            var contentText: String
            // An empty list gives the generic history text; otherwise the count, for example 3, is
            // formatted into the approaching-events string.
            contentText = if (moments.isEmpty()) {
                context.getString(R.string.see_history_of_today)
            } else {
                context.getString(R.string.events_approching, moments.size)
            }
            with(it) {
                setContentTitle(context.getString(R.string.today_is, formatDate))
                    .setSmallIcon(R.drawable.ic_stat_notify)
                    .setContentText(contentText)
                    .setAutoCancel(true)
                    .setOngoing(false)
                    .setChannelId("CHANNEL_ALERT_ID")
                    .setContentIntent(pending)
            }
        }
        return Result.success()
    }


    companion object {
        const val TAG = "TodayInHistoryWorker"

        /**
         * 定时查看今日以前历史
         */
        fun scheduleDaily() {
            val nextDateTime = DateTime().withHourOfDay(9).withMinuteOfHour(0).withSecondOfMinute(0)
            // If 09:00 today is still ahead, the delay is the time until then. Otherwise the span
            // runs from tomorrow 09:00 back to now and is negative: at 10:00 it is minus 23 hours,
            // and absLong below yields the 82800-second delay.
            val interval = if (nextDateTime.isAfterNow()) {
                Duration(DateTime.now(), nextDateTime)
            } else {
                Duration(nextDateTime.plusDays(1), DateTime.now())
            }
            // The initial delay only places the first run; later runs follow the one-day period
            // from there.
            val dailyRequest = PeriodicWorkRequest.Builder(
                TodayInHistoryWorker::class.java,
                1, TimeUnit.DAYS
            ).addTag(TAG)
                .setInitialDelay(
                    absLong(interval.standardSeconds),
                    TimeUnit.SECONDS
                )
                .build()
            WorkManager.getInstance(Utils.getApp())
                .enqueueUniquePeriodicWork(TAG, ExistingPeriodicWorkPolicy.REPLACE, dailyRequest)

            LogUtils.d("创建每日提醒任务：${interval.toPeriod()}")
        }
    }
}
