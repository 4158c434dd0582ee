/*
 * Provider for the 4x3 widget type. onUpdate loads each widget's record through getWidget,
 * creating a default one if needed, and hands it to ListWidgetHolder to draw. updateAll redraws
 * every placed instance of this provider. Unlike onUpdate, it skips ids with no stored record
 * instead of creating one.
 */
package com.briverex.itime.widget.large

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context

import com.briverex.itime.bean.Widget
import com.briverex.itime.bean.enumeration.WidgetType
import com.briverex.itime.widget.base.BaseAppWidgetProvider
import repository.WidgetRepository

class LargeWidgetProvider : BaseAppWidgetProvider() {

    override fun getWidgetType() = WidgetType.T4x3

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        appWidgetIds.forEach {
            val widget = getWidget(it)
            update(context, widget)
        }
    }

    companion object {
        fun update(context: Context, widget: Widget) {
            ListWidgetHolder.getInstance(context).update(widget)
        }

        fun updateAll(context: Context) {
            val ids =
                AppWidgetManager.getInstance(context).getAppWidgetIds(ComponentName(context, LargeWidgetProvider::class.java))
            // The ids come from AppWidgetManager, so a widget placed but not yet saved is left
            // undrawn here.
            ids.forEach { id ->
                val widget = WidgetRepository.getWidgetById(id)
                widget?.let {
                    update(context, it)
                }
            }
        }
    }
}
