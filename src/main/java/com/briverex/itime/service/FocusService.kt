/*
 * Links the focus clock singleton to the home-screen widgets and to the stored time record. The
 * service listens to the clock from onCreate until onDestroy. Each start command moves the service
 * to the foreground, applies the requested action, refreshes the widgets and stops the service if
 * the clock is idle. Clock callbacks redraw the widgets, and onFinished saves each finished focus
 * against the clock's current moment.
 */
package com.briverex.itime.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import androidx.core.content.ContextCompat
import com.briverex.itime.bean.TimeSpan
import com.briverex.itime.ui.focus.ClockWork
import com.briverex.itime.util.NotificationHelper
import com.briverex.itime.widget.small.SmallFocusWidgetHolder
import org.joda.time.DateTime
import org.joda.time.Duration
import repository.MomentRepository
import repository.TimeSpanRepository

/**
 * Foreground service of the focus clock. It runs the actions sent by the focus widget, the overlay
 * and the refresh worker (extra "action": 200 stop, 201 start the moment in extra "id", 202 keep
 * running, 207 end the pomodoro and, with extra "break", start a break), records each finished
 * focus as a TimeSpan and keeps the focus widgets in step with the clock.
 */
class FocusService : Service(), ClockWork.WorkListener {

    private val handler = Handler(Looper.getMainLooper())

    private val clock: ClockWork
        get() = ClockWork.getInstance()

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        clock.addListener(this)
    }

    override fun onDestroy() {
        clock.removeListener(this)
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // This call comes first because the companion starts the service with
        // startForegroundService, which requires the service to go foreground soon after every
        // start, including starts that end in stopSelf.
        startForeground(9998, NotificationHelper.buildForeground(this))
        // A null intent and a missing extra both give -1, which ACTION_START treats as no moment
        // and ignores.
        val momentId = intent?.getLongExtra("id", -1L) ?: -1L
        // With a null intent the subject is null and no branch runs. ACTION_KEEP, which is also
        // the default, matches no branch either and leads only to the widget refresh below.
        when (intent?.getIntExtra("action", ACTION_KEEP)) {
            ACTION_STOP -> clock.stop()
            ACTION_START -> if (momentId != -1L) clock.start(momentId)
            ACTION_FINISH -> if (intent.getBooleanExtra("break", false)) clock.startNewBreak() else clock.stop()
        }
        updateWidgets()
        // A stopped clock needs no service.
        if (!clock.isStarted()) stopSelf()
        // If the process is killed, the system does not recreate the service.
        return START_NOT_STICKY
    }

    /**
     * Rebuilds the focus widgets on the main thread, where their image loads must start.
     */
    private fun updateWidgets() {
        handler.post {
            val widgetHolder = SmallFocusWidgetHolder.getInstance(this)
            widgetHolder.getWidgets().forEach { widgetHolder.update(it) }
        }
    }

    override fun onTick(timeStr: String, progressPercent: Float, workType: Int) {
        val widgetHolder = SmallFocusWidgetHolder.getInstance(this)
        // Unlike updateWidgets, this calls the holder directly on the clock's callback thread and
        // uses partiallyUpdate rather than update.
        widgetHolder.getWidgets().forEach { widgetHolder.partiallyUpdate(it) }
    }

    override fun onFinished(startAt: DateTime, finishTime: DateTime, totalDuration: Duration, workType: Int) {
        // Breaks are not counted as time used.
        if (workType != 1) {
            // The moment is looked up by the clock's current id. If it has been deleted in the
            // meantime, the span is dropped without notice.
            val moment = MomentRepository.getMomentById(clock.momentId)
            if (moment != null) {
                val timeSpan = TimeSpan()
                timeSpan.startAt = startAt
                timeSpan.finishAt = finishTime
                timeSpan.duration = totalDuration
                timeSpan.name = moment.name
                // The span is linked to its moment through the ToOne relation, and it also gets
                // its own copy of the name.
                timeSpan.moment.target = moment
                TimeSpanRepository.insert(timeSpan)
            }
        }
        updateWidgets()
    }

    override fun onPaused(timeStr: String, progressPercent: Float, workType: Int) {
        updateWidgets()
    }

    override fun onStarted(startAt: DateTime, workType: Int) {
        updateWidgets()
    }

    override fun onStopped() {
        updateWidgets()
        // Any stop ends the service, not only one sent as ACTION_STOP.
        stopSelf()
    }

    companion object {
        private const val ACTION_STOP = 200
        private const val ACTION_START = 201
        private const val ACTION_KEEP = 202
        private const val ACTION_FINISH = 207

        private fun send(context: Context, momentId: Long, action: Int) {
            val intent = Intent(context, FocusService::class.java)
            intent.putExtra("id", momentId)
            intent.putExtra("action", action)
            ContextCompat.startForegroundService(context, intent)
        }

        fun startService(context: Context, momentId: Long) = send(context, momentId, ACTION_START)

        fun cancelService(context: Context, momentId: Long) = send(context, momentId, ACTION_STOP)

        /**
         * Asked for when the clock is neither ticking nor paused, so the moment starts anew.
         */
        fun resumeService(context: Context, momentId: Long) = send(context, momentId, ACTION_START)
    }
}
