/*
 * Posts the notification that NotificationHelper hands back for a moment once it is built.
 */
package com.briverex.itime.service

import android.app.Notification
import android.content.Context

import androidx.core.app.NotificationManagerCompat

import com.briverex.itime.bean.Moment
import com.briverex.itime.util.NotificationHelper

class AlarmNotificationCallback(private val context: Context, private val moment: Moment) : NotificationHelper.NotificationCallback {
    override fun onNotificationReady(notification: Notification) {
        val notificationManager = NotificationManagerCompat.from(context)
        // The notification id is the moment id plus 1000: moment 7 posts as 1007. A later alarm
        // for the same moment therefore replaces its earlier notification.
        notificationManager.notify(moment.id.toInt() + 1000, notification)
    }
}
