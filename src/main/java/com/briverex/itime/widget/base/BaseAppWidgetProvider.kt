/*
 * Base for the app's home-screen widget providers: it keeps one stored Widget record per
 * appWidgetId in WidgetRepository. getWidget loads that record, or creates it on first use with
 * the subclass's getWidgetType and the onInitWidget defaults before saving it. A size change
 * writes the new width and height into the record and then asks WidgetTools to redraw the widget.
 * A deletion removes the records and logs a single event per call.
 */
package com.briverex.itime.widget.base

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.os.Bundle

import com.blankj.utilcode.util.LogUtils
import com.briverex.itime.bean.Widget
import com.briverex.itime.bean.enumeration.WidgetType
import com.briverex.itime.util.EventLogger
import com.briverex.itime.util.ext.applyDefaultSettings
import com.briverex.itime.widget.WidgetTools
import repository.WidgetRepository

abstract class BaseAppWidgetProvider : AppWidgetProvider() {

    abstract fun getWidgetType(): WidgetType

    /**
     * 获取对应的 widget 配置信息，如果不存在，则创建并储存至数据库
     */
    fun getWidget(appWidgetId: Int): Widget {
        var widget = WidgetRepository.getWidgetById(appWidgetId)
        // A missing record is created and saved right away, so later calls with the same id get
        // the stored copy instead of a fresh default.
        if (widget == null) {
            widget = Widget()
            widget.id = appWidgetId.toLong()
            widget.type = getWidgetType()
            onInitWidget(widget)
            WidgetRepository.saveWidget(widget)
        }
        return widget
    }

    override fun onAppWidgetOptionsChanged(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int,
        newOptions: Bundle
    ) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions)
        val widgetSize = WidgetSize.ofBundle(newOptions)
        val widget = getWidget(appWidgetId)
        widget.width = widgetSize.width
        widget.height = widgetSize.height
        // The size is saved before the redraw is requested, so the stored record already has the
        // new dimensions when WidgetTools runs.
        WidgetRepository.saveWidget(widget)
        WidgetTools.updateWidget(context, appWidgetId)
        LogUtils.v("updateWidgetSize,id: ${appWidgetId}, w-${widgetSize.width},h-${widgetSize.height}")
    }

    override fun onDeleted(context: Context, appWidgetIds: IntArray?) {
        super.onDeleted(context, appWidgetIds)
        appWidgetIds?.forEach { id ->
            WidgetRepository.deleteWidget(id)
            LogUtils.d("Remove widget,id: $id")
        }
        // This logs once per onDeleted call, not once per id, and it still logs when appWidgetIds
        // is null or empty.
        EventLogger.logWidgetDeleted(
            context,
            getWidgetType().name,
            EventLogger.getEventSource()
        )
    }

    /**
     * Runs before the first save, so whatever it sets is persisted. Overrides need to call super
     * to keep the type and the default settings.
     */
    open fun onInitWidget(widget: Widget) {
        widget.type = getWidgetType()
        LogUtils.d("onInitWidget:${widget.id},type:${widget.type}")
        widget.applyDefaultSettings()
    }
}
