/*
 * Configuration screen for 2x2 widgets. It offers every small holder's styles, and it seeds a new
 * widget with the current moment and a corner radius of 20.
 */
package com.briverex.itime.widget.small

import android.content.Context
import com.briverex.itime.bean.Widget
import com.briverex.itime.bean.enumeration.WidgetType
import com.briverex.itime.db.DBBox
import com.briverex.itime.widget.base.BaseWidgetHolder
import com.briverex.itime.widget.base.WidgetConfigActivity
import repository.MomentRepository

class SmallWidgetConfigActivity : WidgetConfigActivity() {

    override fun getWidgetType(): WidgetType {
        return WidgetType.T2x2
    }

    /**
     * If there is no current moment, the widget starts with no moments. The widget is attached to
     * its box before its moments relation is changed.
     */
    override fun onInitWidget(widget: Widget) {
        super.onInitWidget(widget)
        val moment = MomentRepository.currentMoment()
        if (moment != null) {
            DBBox.widgetBox.attach(widget)
            widget.moments.add(moment)
        }
        widget.bgCornerRadius = 20
    }

    companion object {
        /**
         * Each entry is the shared instance from its holder's getInstance, built with the given
         * context the first time it is requested.
         */
        fun getHolders(context: Context): List<BaseWidgetHolder> {
            return listOf(
                SmallImageWidgetHolder.getInstance(context),
                SmallClipboardWidgetHolder.getInstance(context),
                SmallCalendarWidgetHolder.getInstance(context),
                SmallHolidayWidgetHolder.getInstance(context),
                SmallClockWidgetHolder.getInstance(context),
                SmallClockRetroWidgetHolder.getInstance(context),
                SmallFocusWidgetHolder.getInstance(context),
                SmallClockTrumpWidgetHolder.getInstance(context),
                SmallCatMemeWidgetHolder.getInstance(context)
            )
        }
    }

    override fun buildSupportWidgets(): List<BaseWidgetHolder> {
        return getHolders(this)
    }
}
