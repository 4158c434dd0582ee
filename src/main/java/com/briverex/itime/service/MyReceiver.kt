/*
 * Handles system and app broadcasts. After boot it schedules periodic refresh work when any moment
 * exists, and a date change queues a one-time refresh. A pin-widget broadcast opens the
 * configuration screen of a stored widget of the requested type.
 */
package com.briverex.itime.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log

import com.blankj.utilcode.util.LogUtils
import com.briverex.itime.bean.enumeration.WidgetType
import com.briverex.itime.service.worker.RefreshWorker
import com.briverex.itime.util.MyUtils
import repository.MomentRepository
import repository.WidgetRepository

class MyReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        LogUtils.d("MyReceiver onReceive:${intent.action}")
        if (Intent.ACTION_BOOT_COMPLETED == intent.action) {
            Log.d("iTime", "On boot completed")
            // With no moments saved, boot schedules nothing.
            if (MomentRepository.getMomentCount() > 0L) {
                RefreshWorker.enqueuePeriodicRefresh(context)
                // Below Android 12, the app service is also started.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                    MyUtils.startService(context)
                }
            }
        } else if (Intent.ACTION_DATE_CHANGED == intent.action) {
            RefreshWorker.enqueueOneTimeRefresh(context)
        } else if (Intent.ACTION_CONFIGURATION_CHANGED == intent.action) {
            // Configuration changes are only logged.
            LogUtils.d("ACTION_DATE_CHANGED")
        } else if ("ACTION_PIN_APP_WIDGET" == intent.action) {
            // Both extras default to 0 when absent.
            val widgetType = intent.getIntExtra("widgetType", 0)
            val style = intent.getIntExtra("layoutStyle", 0)
            LogUtils.d("requestPinWidget: type-$widgetType ; style-$style")
            WidgetType.valueOf(widgetType)
            // Only the first matching widget is configured
            val iterator = WidgetRepository.getWidgets(widgetType).iterator()
            // If no widget of that type is stored, nothing opens.
            if (iterator.hasNext()) {
                val widget = iterator.next()
                // The widget id is narrowed from Long to Int before being passed on.
                widget.type.startConfigActivity(context, widget.id.toInt(), style)
            }
        }
    }
}
