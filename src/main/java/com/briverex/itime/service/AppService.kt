/*
 * Runs short-lived work requested through start intents. Each onStartCommand dispatches on the
 * intent action to widget updates, toasts, hiding the overlay, launching the focus screen or a
 * vibration. On Oreo and later the service enters the foreground before doing any of this. It
 * offers no binding and stops itself 15 seconds after the last start command.
 */
package com.briverex.itime.service

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.widget.Toast

import androidx.lifecycle.LifecycleService

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.VibrateUtils
import com.nlf.calendar.Lunar
import com.briverex.itime.R
import com.briverex.itime.SharedPrefDelegate
import com.briverex.itime.bean.enumeration.WidgetType
import com.briverex.itime.ui.focus.FocusActivity
import com.briverex.itime.ui.overlap.OverlapManager
import com.briverex.itime.util.NotificationHelper
import com.briverex.itime.util.MyUtils
import com.briverex.itime.widget.WidgetTools
import com.briverex.itime.widget.large.ListWidgetHolder
import com.briverex.itime.widget.mini.MiniWidgetProvider
import org.joda.time.DateTime
import repository.MomentRepository
import repository.WidgetRepository

class AppService : LifecycleService() {
    private val TAG = "AppService"

    /**
     * Handler() binds to the looper of the constructing thread, which is the main thread for a
     * service. The stop runnable therefore runs on the same thread as onStartCommand.
     */
    private val handler: Handler = Handler()
    private val stopRunnable = Runnable {
        stopSelf()
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()

        LogUtils.i("AppService onCreate")
    }

    override fun onDestroy() {
        super.onDestroy()

        LogUtils.i("AppService onDestroy")
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        LogUtils.i("AppService onStartCommand")

        if (MyUtils.isOreoOrLater()) {
            // Called before any action is handled, with notification id 9999 and a notification
            // built by NotificationHelper.
            startForeground(9999, NotificationHelper.buildForeground(this))
        }
        // A null intent, or one without an action, skips dispatch but still reschedules the stop.
        if (intent != null && intent.action != null) {
            LogUtils.i("ACTION:${intent.action!!}")
            LogUtils.i("EXTRA:${intent.getStringExtra("from")}")
            when {
                "ACTION_LIST_WIDGET_SORT_CLICK" == intent.action -> {
                    ListWidgetHolder.getInstance(this).updateSort()
                }
                "ACTION_IMAGE_WIDGET_NEXT_MOMENT" == intent.action || "ACTION_MINI_WIDGET_NEXT_MOMENT" == intent.action
                    || "ACTION_NORMAL_WIDGET_NEXT_MOMENT" == intent.action -> { // 切换Widget下一个数据
                    WidgetTools.setNextMoment(intent, this)

                    // Extras must be present here. Otherwise `!!` throws, after setNextMoment has
                    // already run.
                    val appWidgetId = intent.extras!!.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID)
                    val widget = WidgetRepository.getWidget(appWidgetId)
                    // Only a T4x2 widget with layoutStyle 0 starts RealTimeService. Other widgets,
                    // or an id with no stored widget, just get the next moment.
                    if (widget != null && widget.type == WidgetType.T4x2 && widget.layoutStyle == 0) {
                        RealTimeService.start(this)
                    }
                }
                "ACTION_MANUAL_REFRESH" == intent.action -> { // 手动刷新单个Widget
                    Toast.makeText(this, R.string.refreshing, Toast.LENGTH_SHORT).show()
                    // A missing id falls back to 0, which is passed to WidgetTools.updateWidget
                    // unchanged.
                    val appWidgetId = intent.extras!!.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, 0)
                    WidgetTools.updateWidget(this, appWidgetId)
                }
                "ACTION_DELETE_MOMENT" == intent.action -> {
                    Toast.makeText(this, getString(R.string.deleted), Toast.LENGTH_SHORT).show()
                }
                "woach3eew5Ee" == intent.action -> {
                    // Work is done only when a moment with this id exists. -1 is the default when
                    // the extra is absent.
                    val targetId = intent.getLongExtra("id", -1)
                    val moment = MomentRepository.findMoment(targetId)
                    if (moment != null) {
                        // This is a local delegated property, so assigning 1 goes through
                        // SharedPrefDelegate under its key (default 0) before the overlay is
                        // hidden.
                        var overlapStatus: Int by SharedPrefDelegate("riteiqu1yooM", 0)
                        overlapStatus = 1
                        OverlapManager.hideOverlap()
                    }
                }
                "ACTION_TIME_PROGRESS_NEXT_TYPE" == intent.action -> {
                    // Nothing is done for this action
                }
                "ACTION_TIME_PROGRESS_REFRESH" == intent.action -> {
                    MiniWidgetProvider.updateAll(this)
                    Toast.makeText(this, getString(R.string.refreshing), Toast.LENGTH_SHORT).show()
                }
                "ACTION_START_FOCUS_ACTIVITY" == intent.action -> {
                    // An explicit intent, restricted to this app's package, carries the moment id
                    // on and defaults it to -1.
                    val focusIntent = Intent(this, FocusActivity::class.java)
                    focusIntent.putExtra("id", intent.getLongExtra("id", -1))
                    focusIntent.setPackage(AppUtils.getAppPackageName())
                    focusIntent.addFlags(814415876)
                    // A one-shot PendingIntent with request code 809 is created and sent at once
                    // to start FocusActivity.
                    val pendingIntent: PendingIntent = PendingIntent.getActivity(
                        this,
                        809,
                        focusIntent,
                        PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_MUTABLE
                    )
                    LogUtils.d("pendingIntent.send() ${System.currentTimeMillis()}")
                    pendingIntent.send()
                }
                "ACTION_TOAST_TIME" == intent.action -> {
                    val now = DateTime.now()
                    val lunar = Lunar.fromDate(now.toDate())
                    // The lunar month and day come from Lunar in Chinese characters, joined by 月.
                    // They appear in parentheses after the Joda-formatted hour:minute, short
                    // weekday and month/day.
                    val lunarDate = "${lunar.monthInChinese}月${lunar.dayInChinese}"
                    Toast.makeText(
                        this,
                        now.toString("HH:mm EE MM/dd($lunarDate)"),
                        Toast.LENGTH_LONG
                    ).show()
                }
                "ACTION_ALARM_VIBERATE" == intent.action -> {
                    VibrateUtils.vibrate(1000L)
                }
            }
        }
        // Every command cancels the pending stop and posts a new one. Repeated commands push the
        // stop back instead of queuing several, so the service ends 15 seconds after the latest
        // one.
        handler.removeCallbacks(stopRunnable)
        handler.postDelayed(stopRunnable, 15000L)
        return super.onStartCommand(intent, flags, startId)
    }

}
