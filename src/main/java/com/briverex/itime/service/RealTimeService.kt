/*
 * Keeps real-time widgets ticking through a shared id set. refresh syncs that set with the
 * holder's style-0 widgets and then starts or stops the service. Each start replaces the tick
 * loop. The loop redraws every listed widget once a second on the main thread, prunes ids whose
 * widget is gone or changed, and stops the service when the set is empty.
 */
package com.briverex.itime.service

import android.app.Service
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import androidx.core.content.ContextCompat
import com.briverex.itime.bean.enumeration.WidgetType
import com.briverex.itime.util.NotificationHelper
import com.briverex.itime.widget.medium.MediumRealTimeWidgetHolder
import repository.WidgetRepository
import java.util.concurrent.CopyOnWriteArraySet

/**
 * Foreground service that refreshes the real-time widgets (4x2, layout style 0) every second and
 * stops itself once none is left.
 */
class RealTimeService : Service() {

    private val handler = Handler(Looper.getMainLooper())

    private val tick = object : Runnable {
        override fun run() {
            val context = this@RealTimeService
            val widgetHolder = MediumRealTimeWidgetHolder.getInstance(context)
            val manager = AppWidgetManager.getInstance(context)
            // The set iterates over a snapshot, so removing ids inside this loop neither throws
            // nor skips any entry.
            holder.ids().forEach { id ->
                val widget = WidgetRepository.getWidget(id.toInt())
                // Deleted or restyled widgets are dropped from the set.
                if (widget != null && widget.type == WidgetType.T4x2 && widget.layoutStyle == 0) {
                    widgetHolder.updateText(context, manager, widget)
                } else {
                    holder.ids().remove(id)
                }
            }
            if (holder.ids().isEmpty()) {
                stopSelf()
            } else {
                handler.postDelayed(this, 1000L)
            }
        }
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        running = true
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        startForeground(9997, NotificationHelper.buildForeground(this))
        // One tick loop at a time.
        handler.removeCallbacks(tick)
        handler.post(tick)
        // START_STICKY asks the system to restart the service after it is killed. onStartCommand
        // may then get a null intent, which this method never reads.
        return START_STICKY
    }

    override fun onDestroy() {
        handler.removeCallbacks(tick)
        running = false
        super.onDestroy()
    }

    /**
     * Ids of the widgets to refresh; the widget holder adds each real-time widget it builds.
     */
    class WidgetIds {
        /**
         * A copy-on-write set, so additions from refresh and removals in the tick loop never
         * disturb an iterator in progress.
         */
        private val ids: MutableSet<Long> = CopyOnWriteArraySet()

        fun ids(): MutableSet<Long> = ids
    }

    companion object {
        val holder = WidgetIds()

        @Volatile
        private var running = false

        fun start(context: Context) {
            ContextCompat.startForegroundService(context, Intent(context, RealTimeService::class.java))
        }

        fun stop(context: Context) {
            context.stopService(Intent(context, RealTimeService::class.java))
        }

        /**
         * Reads the flag that onCreate sets and onDestroy clears. The context argument is not
         * used.
         */
        fun isRunning(context: Context): Boolean = running

        /**
         * Runs the service while a real-time widget exists, and stops it otherwise.
         */
        fun refresh(context: Context) {
            val ids = MediumRealTimeWidgetHolder.getInstance(context).getWidgets(0).map { it.id.toInt().toLong() }
            // Calling retainAll and then addAll makes the set match the current widgets without
            // clearing it, so the loop never sees an empty set in between.
            holder.ids().retainAll(ids.toSet())
            holder.ids().addAll(ids)
            if (ids.isEmpty()) stop(context) else start(context)
        }
    }
}
