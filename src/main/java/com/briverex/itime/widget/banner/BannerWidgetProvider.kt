/*
 * Refreshes banner app widgets. For each id it loads the stored Widget and renders it through the
 * holder that matches its layout style.
 */
package com.briverex.itime.widget.banner

import android.appwidget.AppWidgetManager
import android.content.Context
import com.briverex.itime.bean.Widget
import com.briverex.itime.bean.enumeration.WidgetType
import com.briverex.itime.widget.base.BaseAppWidgetProvider

/**
 * the provider for banner widgets
 */
class BannerWidgetProvider : BaseAppWidgetProvider() {
    override fun getWidgetType() = WidgetType.T4x1
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        for (id in appWidgetIds) {
            val widget = getWidget(id)
            update(context, widget)
        }
    }

    companion object {
        // Layout style 0 is the pure color banner, 1 the picture banner
        fun update(context: Context, widget: Widget) {
            // These values match the third config argument each holder passes. Any other style
            // falls through the when without an else, so nothing is updated.
            when (widget.layoutStyle) {
                0 -> {
                    BannerPureColorWidgetHolder.getInstance(context).update(widget)
                }
                1 -> {
                    BannerPictureWidgetHolder.getInstance(context).update(widget)
                }
            }
        }
    }
}
