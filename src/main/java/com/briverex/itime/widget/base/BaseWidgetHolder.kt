/*
 * Turns one widget type into RemoteViews and pushes them through AppWidgetManager. Subclasses
 * supply the type, the layout config and the full view. update uses that full view only when the
 * widget is configured. Otherwise it shows a tap-to-configure layout that opens the type's
 * configuration activity for that widget id. getWidgets and existsWidget query the repository for
 * this type, optionally narrowed to one layout style.
 */
package com.briverex.itime.widget.base

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews

import com.briverex.itime.R
import com.briverex.itime.bean.Widget
import com.briverex.itime.bean.enumeration.WidgetType
import com.briverex.itime.util.NotificationFlagUtils
import repository.WidgetRepository

abstract class BaseWidgetHolder(val context: Context) {
    abstract fun getConfig(): WidgetLayoutStyleConfig
    abstract fun getType(): WidgetType

    abstract fun buildRemoteView(widget: Widget): RemoteViews
    /**
     * Does nothing by default. Subclasses may override it to refresh only part of a widget.
     */
    open fun partiallyUpdate(widget: Widget) {

    }
    fun getManager(): AppWidgetManager = AppWidgetManager.getInstance(context)

    open fun update(widget: Widget) {
        // Ids are stored as Long, converted from the Int appWidgetId, so narrowing back to Int
        // gives the original id.
        val id = widget.id.toInt()
        val manager = getManager()
        if (widget.isConfigured) {
            manager.updateAppWidget(id, buildRemoteView(widget))
        } else {
            manager.updateAppWidget(id, buildDefaultRemoteViews(widget))
        }
    }

    private fun buildDefaultRemoteViews(widget: Widget): RemoteViews {
        val widgetId = widget.id.toInt()
        val views = RemoteViews(context.packageName, R.layout.widget_tap_to_config)
        val intent = Intent(context, widget.type.configActivity).apply {
            // NEW_TASK is required because the activity is started from a non-activity context.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
        }
        // Using the widget id as the request code gives each widget its own PendingIntent.
        // Otherwise one intent could be reused with another widget's extra.
        val pendingIntent = PendingIntent.getActivity(context, widgetId, intent, NotificationFlagUtils.pendingIntentFlags())
        views.setOnClickPendingIntent(R.id.tv_tip, pendingIntent)
        return views
    }

    /**
     * A layoutStyle of -1 means any style and queries by type id alone. Any other value filters by
     * both type and that style.
     */
    fun getWidgets(layoutStyle: Int = -1): List<Widget> {
        return if (layoutStyle == -1) {
            WidgetRepository.getWidgetsByTypeIds(getType().id)
        } else {
            WidgetRepository.getWidgetsByType(getType(), layoutStyle)
        }
    }

    /**
     * Uses the same -1 convention as getWidgets, but only counts or checks existence instead of
     * loading the list.
     */
    fun existsWidget(layoutStyle: Int = -1): Boolean {
        return if (layoutStyle == -1) {
            WidgetRepository.countWidgetsByTypeIds(getType().id) > 0
        } else {
            WidgetRepository.widgetExistsByType(getType(), layoutStyle)
        }
    }
}
