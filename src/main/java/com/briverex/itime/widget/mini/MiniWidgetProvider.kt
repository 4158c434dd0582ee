/*
 * Launcher provider for 1x1 widgets. On update, each id is loaded and drawn by the 1x1 holder with
 * the same layoutStyle. updateAll redraws every placed 1x1 widget that has a saved record.
 * getAllId lists the ids bound to this provider class only.
 */
package com.briverex.itime.widget.mini

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import com.briverex.itime.bean.Widget
import com.briverex.itime.bean.enumeration.WidgetType
import com.briverex.itime.widget.base.BaseAppWidgetProvider
import repository.WidgetRepository

/**
 * 1x1 桌面小组件
 */
class MiniWidgetProvider : BaseAppWidgetProvider() {
    override fun getWidgetType() = WidgetType.T1x1

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        appWidgetIds.forEach {
            // Each id is turned into a Widget through the base class's getWidget before drawing.
            update(context, getWidget(it))
        }
    }

    companion object {
        fun getAllId(context: Context): IntArray =
            AppWidgetManager.getInstance(context)
                .getAppWidgetIds(ComponentName(context, MiniWidgetProvider::class.java))

        /**
         * 由 layoutStyle 相同的样式绘制；没有对应样式时不更新。
         */
        fun update(context: Context, widget: Widget) {
            // Only the first holder with an equal layoutStyle draws. If none matches, the widget
            // is left as it was.
            MiniWidgetConfigActivity.getHolders(context)
                .firstOrNull { it.getConfig().layoutStyle == widget.layoutStyle }
                ?.update(widget)
        }

        /**
         * 只更新已保存的小组件，没有记录的 id 跳过。
         */
        fun updateAll(context: Context) {
            // When getWidgetById returns null for an id, that id is skipped without drawing.
            getAllId(context).forEach { id ->
                WidgetRepository.getWidgetById(id)?.let { update(context, it) }
            }
        }
    }
}
