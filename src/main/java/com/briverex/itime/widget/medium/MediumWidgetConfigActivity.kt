/*
 * Configuration screen for 4x2 widgets. It offers the real-time, holiday and progress medium
 * holders to the shared config flow and presets corner radius and text color on each widget it
 * initialises.
 */
package com.briverex.itime.widget.medium

import android.content.Context
import android.graphics.Color
import com.briverex.itime.bean.Widget
import com.briverex.itime.bean.enumeration.WidgetType
import com.briverex.itime.widget.base.BaseWidgetHolder
import com.briverex.itime.widget.base.WidgetConfigActivity

class MediumWidgetConfigActivity : WidgetConfigActivity() {
    companion object {
        fun getHolders(context: Context): List<BaseWidgetHolder> {
            return listOf(
                MediumRealTimeWidgetHolder.getInstance(context),
                MediumHolidayWidgetHolder.getInstance(context),
                MediumProgressWidgetHolder.getInstance(context)
            )
        }
    }

    override fun buildSupportWidgets(): List<BaseWidgetHolder> {
        return getHolders(this)
    }

    override fun getWidgetType(): WidgetType {
        return WidgetType.T4x2
    }

    override fun onInitWidget(widget: Widget) {
        // The base initialisation runs first, so the radius of 20 and the white text set below
        // replace any values it gives these fields.
        super.onInitWidget(widget)
        widget.bgCornerRadius = 20
        widget.textColor = Color.WHITE
    }
}
