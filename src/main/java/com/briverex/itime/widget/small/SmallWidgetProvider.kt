/*
 * App widget provider for the 2x2 size. On each system update request it reads every requested id
 * back as its stored Widget. It then redraws that widget with the SmallWidgetConfigActivity holder
 * whose config layoutStyle equals the widget's.
 */
package com.briverex.itime.widget.small

import android.appwidget.AppWidgetManager
import android.content.Context
import com.briverex.itime.bean.Widget
import com.briverex.itime.bean.enumeration.WidgetType
import com.briverex.itime.widget.base.BaseAppWidgetProvider

/**
 * 2x2 桌面小组件
 */
class SmallWidgetProvider : BaseAppWidgetProvider() {
    override fun getWidgetType() = WidgetType.T2x2

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        // The base provider's own handling runs before any widget is redrawn here.
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        appWidgetIds.forEach {
            update(context, getWidget(it))
        }
    }

    companion object {
        /**
         * 由 layoutStyle 相同的样式绘制；没有对应样式时不更新。
         */
        fun update(context: Context, widget: Widget) {
            SmallWidgetConfigActivity.getHolders(context)
                .firstOrNull { it.getConfig().layoutStyle == widget.layoutStyle }
                ?.update(widget)
        }
    }
}
