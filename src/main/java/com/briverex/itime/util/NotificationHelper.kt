/*
 * Creates the app's three notification channels and builds its notifications: notification-bar
 * entries for moments, high-priority alarm alerts, and the quiet notification for foreground
 * services. Moment notifications need the moment's image first. So show and
 * NotificationBuilder.build start a Glide load whose target builds the notification once the
 * bitmap arrives and passes it to a NotificationCallback. Both paths share builder(), which sets
 * the title, the countdown text from CountdownCalculator, the large icon and a tap intent that
 * opens MomentActivity. createChannels runs before each of these builds, so the channels exist
 * whichever entry point is used.
 */
package com.briverex.itime.util

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.os.bundleOf
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.Utils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.BaseTarget
import com.briverex.itime.R
import com.briverex.itime.activity.MomentActivity
import com.briverex.itime.bean.Moment
import com.briverex.itime.util.target.FlaggedNotificationImageTarget
import com.briverex.itime.util.target.NotificationImageTarget

/**
 * Notifications of the app: the moments kept in the notification bar, alarm alerts and the
 * foreground services' notification. Each moment notification carries the extras "id" (the
 * moment id, also its notification id) and "summary" (one line for the folded summary).
 */
object NotificationHelper {
    /**
     * The system keeps a channel under its id once created, so changing an id creates a new
     * channel instead of renaming the old one.
     */
    private const val CHANNEL_NOTIFICATION_ID = "CHANNEL_NOTIFICATION_ID"
    private const val CHANNEL_ALERT_ID = "CHANNEL_ALERT_ID"
    private const val CHANNEL_SERVICE_ID = "CHANNEL_SERVICE_ID"
    /**
     * Group key shared by every notification-bar entry so the system can bundle them together.
     */
    private const val GROUP = "com.briverex.itime.notification"

    /**
     * Images load asynchronously, so finished notifications come back through this callback
     * instead of as a return value.
     */
    interface NotificationCallback {
        fun onNotificationReady(notification: Notification)
    }

    fun createChannels(context: Context) {
        // Creating a channel that already exists only updates its name, so repeated calls are
        // cheap and keep the names in the current language. The importances are low for bar
        // entries, high for alerts and minimum for the service.
        NotificationManagerCompat.from(context).createNotificationChannelsCompat(
            listOf(
                NotificationChannelCompat.Builder(CHANNEL_NOTIFICATION_ID, NotificationManagerCompat.IMPORTANCE_LOW)
                    .setName(context.getString(R.string.channel_moments)).build(),
                NotificationChannelCompat.Builder(CHANNEL_ALERT_ID, NotificationManagerCompat.IMPORTANCE_HIGH)
                    .setName(context.getString(R.string.channel_alerts)).build(),
                NotificationChannelCompat.Builder(CHANNEL_SERVICE_ID, NotificationManagerCompat.IMPORTANCE_MIN)
                    .setName(context.getString(R.string.channel_service)).build()
            )
        )
    }

    /**
     * The user's notification sound, or the system default when none is set.
     */
    fun getRingtoneUri(context: Context): Uri =
        RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION)
            ?: RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

    /**
     * Channels are created first because, on Android O and later, a notification posted to a
     * missing channel is not shown.
     */
    fun buildForeground(context: Context): Notification {
        createChannels(context)
        return NotificationCompat.Builder(context, CHANNEL_SERVICE_ID)
            .setContentTitle(context.getString(R.string.app_name))
            .setContentText(context.getString(R.string.notification_service_running))
            .setSmallIcon(R.drawable.ic_stat_notify)
            .setShowWhen(false)
            .setOngoing(true)
            .build()
    }

    fun areNotificationsEnabled(context: Context): Boolean =
        NotificationManagerCompat.from(context).areNotificationsEnabled()

    fun openNotificationSettings(context: Context) {
        // Before Android O there is no per-app notification settings screen, so the app details
        // page opens instead; NEW_TASK allows starting from a non-activity context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } else {
            AppUtils.launchAppDetailsSettings()
        }
    }

    /**
     * Posts the moment's notification-bar entry under the moment id.
     */
    fun showNotification(moment: Moment) {
        // Uses the application context, so it can be called from services and workers.
        val context = Utils.getApp()
        NotificationBuilder.build(moment, false, object : NotificationCallback {
            override fun onNotificationReady(notification: Notification) {
                // The notification id is the moment id truncated to Int, so ids above
                // Int.MAX_VALUE wrap around.
                NotificationManagerCompat.from(context).notify(moment.id.toInt(), notification)
            }
        })
    }

    fun cancelNotification(context: Context, id: Long) {
        // Uses the same Long-to-Int conversion as showNotification, so the same moment id cancels
        // that entry.
        NotificationManagerCompat.from(context).cancel(id.toInt())
    }

    /**
     * Builds the alarm alert of the moment; the callback posts it.
     */
    fun show(moment: Moment, callback: NotificationCallback) {
        loadImage(moment, NotificationImageTarget(moment, callback))
    }

    /**
     * The image loads asynchronously and must be started on the main thread; the target builds
     * the notification when the image (or the error picture) arrives.
     */
    private fun loadImage(moment: Moment, target: BaseTarget<Bitmap>) {
        val context = Utils.getApp()
        createChannels(context)
        // 64 dp in pixels, used as both the width and height of the large icon.
        val size = ScreenUtils.dp2px(64f)
        Glide.with(context).asBitmap()
            .load(moment.getMomentImage(context))
            .error(R.drawable.default_picture)
            // A fixed size, since the targets never measure one.
            .override(size, size)
            .into(target)
    }

    object NotificationBuilder {

        /**
         * ongoing decides whether the entry can be swiped away; showNotification passes false.
         */
        fun build(moment: Moment, ongoing: Boolean, callback: NotificationCallback) {
            loadImage(moment, FlaggedNotificationImageTarget(moment, ongoing, callback))
        }

        /**
         * The alarm alert: high priority, removed when tapped.
         */
        fun buildNotification(moment: Moment, bitmap: Bitmap): Notification {
            // Uses the high-importance alert channel; setPriority takes effect on devices before
            // Android O, which have no channels.
            return builder(moment, bitmap, CHANNEL_ALERT_ID)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true)
                .build()
        }

        /**
         * The notification-bar entry, grouped under the folded summary.
         */
        fun buildFlaggedNotification(moment: Moment, bitmap: Bitmap, ongoing: Boolean): Notification {
            // setOnlyAlertOnce keeps the entry silent when it is reposted under the same id with a
            // new count.
            return builder(moment, bitmap, CHANNEL_NOTIFICATION_ID)
                .setOngoing(ongoing)
                .setOnlyAlertOnce(true)
                .setShowWhen(false)
                .setGroup(GROUP)
                .build()
        }

        private fun builder(moment: Moment, bitmap: Bitmap, channelId: String): NotificationCompat.Builder {
            val context = Utils.getApp()
            // No label is set, so the text has no label line; toString() drops the spans because
            // notification text here is plain.
            val countdown = CountdownCalculator(context).setMoment(moment)
                .setShowUnit(true).setShowSuffix(true).build().toString()
            val intent = Intent(context, MomentActivity::class.java)
            // The Long moment id rides on the intent under the key "id".
            intent.putExtra("id", moment.id)
            // The request code is the moment id, so each moment gets its own PendingIntent; with
            // FLAG_UPDATE_CURRENT, a repeat call for the same moment refreshes the extras.
            val pendingIntent = PendingIntent.getActivity(
                context,
                moment.id.toInt(),
                intent,
                NotificationFlagUtils.pendingIntentFlags()
            )
            return NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.ic_stat_notify)
                .setContentTitle(moment.name)
                .setContentText(countdown)
                .setLargeIcon(bitmap)
                .setContentIntent(pendingIntent)
                .addExtras(bundleOf("id" to moment.id, "summary" to "${moment.name}: $countdown"))
        }
    }
}
