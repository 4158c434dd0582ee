/*
 * Rebuilds reminder notifications for the moments the repository returns. doWork loads that list
 * and posts a runnable that asks NotificationHelper for the first notification. Each
 * onNotificationReady callback stores its result and requests the next moment, so index,
 * notificationMoments and pendingNotifications are shared across the chain. When all notifications
 * have arrived, they are posted singly or under an ongoing inbox summary with ID 99999.
 */
package com.briverex.itime.service.worker

import android.app.Notification
import android.content.Context
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.work.WorkerParameters
import com.blankj.utilcode.util.LogUtils
import com.briverex.itime.R
import com.briverex.itime.SharedPrefDelegate
import com.briverex.itime.bean.Moment
import com.briverex.itime.util.NotificationHelper
import com.briverex.itime.util.ext.trimMoments
import repository.MomentRepository

class NotificationWorker(val context: Context, workerParameters: WorkerParameters) :
    BaseWorker(context, workerParameters), NotificationHelper.NotificationCallback {
    companion object {
        /**
         * 输入数据中的标志：为 true 时先取消汇总通知
         */
        val clearKey = "CLEAR_NOTIFICATION"
    }

    private lateinit var notificationMoments: MutableList<Moment>
    /**
     * Holds built notifications in moment order; once its size reaches the moment count, the chain
     * is finished.
     */
    private var pendingNotifications = mutableListOf<Notification>()
    /**
     * Read through SharedPrefDelegate with a default of true, so the folded summary is used unless
     * the preference holds false.
     */
    private val foldNotification by SharedPrefDelegate("zai3euNgeish", true)
    private val notificationManager = NotificationManagerCompat.from(context)
    /**
     * Position of the moment whose notification is being built; the runnable resets it to 0 at
     * each start.
     */
    var index = 0
    /**
     * Clears results from an earlier pass so the completion check counts only this one; it reads
     * element 0, and doWork posts it only when the list is not empty.
     */
    private val notificationRunnable = Runnable {
        LogUtils.i("UPDATING NOTIFICATION SIZE:" + notificationMoments.size)
        pendingNotifications.clear()
        index = 0
        NotificationHelper.NotificationBuilder.build(
            notificationMoments[index],
            false,
            this
        )
    }

    /**
     * With three moments, callbacks one and two raise index to 1 and 2 and request those moments;
     * the third raises it to 3, requests nothing, and both sizes equal 3, so posting begins.
     */
    override fun onNotificationReady(notification: Notification) {

        pendingNotifications.add(notification)
        index++
        //如果list中的个数不满足，那么就重复执行发起下一个请求
        if (index < notificationMoments.size) {
            NotificationHelper.NotificationBuilder.build(
                notificationMoments[index],
                false,
                this
            )
        }
        if (pendingNotifications.size == notificationMoments.size) {
            if (pendingNotifications.size == 1) {
                // A summary left by an earlier run with several moments goes.
                notificationManager.cancel(99999)
                // The notification ID is the Long stored under "id" in its extras, narrowed with
                // toInt.
                notificationManager.notify(
                    pendingNotifications[0].extras.getLong("id").toInt(),
                    pendingNotifications[0]
                )
            } else {
                if (!foldNotification) {
                    notificationManager.cancel(99999)
                    pendingNotifications.forEach {
                        notificationManager.notify(
                            it.extras.getLong("id").toInt(),
                            it
                        )
                    }
                } else {
                    // Puts the count, for example 4, into the localized total string, which serves
                    // as both the summary text and the content text.
                    val totalTask = String.format(
                        context.getString(R.string.notification_total_moment),
                        pendingNotifications.size
                    )
                    val style = NotificationCompat.InboxStyle().setSummaryText(totalTask)

                    pendingNotifications.forEach {
                        style.addLine(it.extras.getString("summary"))
                    }

                    // Ongoing group summary; its fixed ID 99999 lets a later run cancel it when
                    // fewer than two moments remain or folding is off.
                    val notification =
                        NotificationCompat.Builder(
                            context,
                            "CHANNEL_NOTIFICATION_ID"
                        )
                            .setContentTitle(context.getString(com.briverex.itime.R.string.app_name))
                            .setSmallIcon(com.briverex.itime.R.drawable.ic_stat_notify)
                            .setContentText(totalTask)
                            .setStyle(style)
                            .setShowWhen(false)
                            .setOngoing(true)
                            .setAutoCancel(false)
                            .setGroup("com.briverex.itime.notification")
                            .setGroupSummary(true)

                    // 汇总通知固定使用 ID 99999
                    notificationManager.notify(99999, notification.build())
                    // The individual notifications are still posted after the summary, each under
                    // its own ID.
                    pendingNotifications.forEach {
                        notificationManager.notify(
                            it.extras.getLong("id").toInt(),
                            it
                        )
                    }
                }
            }

        }

    }

    override fun doWork(): Result {
        notificationMoments = MomentRepository.findNotificationMoments().toMutableList()
        trimMoments(notificationMoments, 2)

        if (notificationMoments.isNotEmpty()) {
            // When the clearKey input flag is true (it defaults to false), any existing summary is
            // removed before rebuilding.
            if (inputData.getBoolean(clearKey, false)) {
                notificationManager.cancel(99999)
            }
            // Building happens later on the handler, so success is returned before any
            // notification is shown.
            handler.post(notificationRunnable)
        } else {
            // With no moments left, any remaining summary is removed.
            notificationManager.cancel(99999)
        }
        return Result.success()
    }

}
