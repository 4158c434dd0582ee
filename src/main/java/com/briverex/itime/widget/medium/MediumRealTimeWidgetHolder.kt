/*
 * Shows a live countdown to the widget's moment on a 4x2 widget, broken into years, months, weeks,
 * days, hours, minutes and seconds. buildRemoteView lays out the title, date, colours, background
 * and click target, and adds the widget id to RealTimeService.holder.ids(). update runs the base
 * update and then, for configured widgets only, calls updateText. updateText computes the period
 * with CountdownCalculator and sends a partial update that holds just the title area and the unit
 * rows. It takes its context and manager as arguments, so it can also be called apart from update.
 */
package com.briverex.itime.widget.medium

import android.appwidget.AppWidgetManager
import android.content.Context
import android.os.Build
import android.view.View
import android.widget.RemoteViews
import com.briverex.itime.R
import com.briverex.itime.bean.Widget
import com.briverex.itime.bean.enumeration.WidgetType
import com.briverex.itime.service.RealTimeService
import com.briverex.itime.util.CountdownCalculator
import com.briverex.itime.util.absInt
import com.briverex.itime.util.ext.formatMoment
import com.briverex.itime.util.ext.setTextColors
import com.briverex.itime.util.ext.setWidgetBackground
import com.briverex.itime.util.ext.toMoment
import com.briverex.itime.widget.WidgetTools
import com.briverex.itime.widget.base.BaseWidgetHolder
import com.briverex.itime.widget.base.WidgetLayoutStyleConfig
import com.briverex.itime.widget.base.WidgetSize
import java.lang.ref.WeakReference

class MediumRealTimeWidgetHolder(context: Context) : BaseWidgetHolder(context) {

    companion object {
        private lateinit var instance: WeakReference<MediumRealTimeWidgetHolder>

        /**
         * Same weak-reference cache as the progress holder: a live instance is reused, otherwise a
         * new one built from this context is stored.
         */
        fun getInstance(context: Context): MediumRealTimeWidgetHolder {
            if (this::instance.isInitialized) instance.get()?.let { return it }
            return MediumRealTimeWidgetHolder(context).also { instance = WeakReference(it) }
        }
    }

    /**
     * Background blur and rounded corners are only offered below Android 12 (S).
     */
    override fun getConfig(): WidgetLayoutStyleConfig {
        return WidgetLayoutStyleConfig(
            previewImage = R.drawable.preview_widget_medium_realtime,
            name = context.getString(R.string.realtime),
            layoutStyle = 0,
            background = true,
            bgAlpha = true,
            bgSupport = WidgetLayoutStyleConfig.BG_ALL_SUPPORT,
            bgBlur = Build.VERSION.SDK_INT < Build.VERSION_CODES.S,
            textColor = true,
            cornerRadius = Build.VERSION.SDK_INT < Build.VERSION_CODES.S,
            bgAdditionalSize = true
        )
    }

    override fun getType(): WidgetType {
        return WidgetType.T4x2
    }

    override fun buildRemoteView(widget: Widget): RemoteViews {
        val moment = widget.toMoment()
        val views =
            RemoteViews(context.packageName, R.layout.widget_4x2_real_time)

        val dateTime = moment.formatMoment()

        views.setTextViewText(R.id.tv_title, moment.name)
        views.setTextViewText(R.id.tv_date, dateTime)
        // The full build always shows the title and date rows; updateText may hide them afterwards
        // depending on the widget ratio.
        views.setViewVisibility(R.id.tv_title, View.VISIBLE)
        views.setViewVisibility(R.id.linear_title, View.VISIBLE)

        views.setTextColors(
            listOf(
                R.id.tv_title,
                R.id.tv_date,
                R.id.tv_year,
                R.id.tv_month,
                R.id.tv_week,
                R.id.tv_days,
                R.id.tv_hours,
                R.id.tv_minutes,
                R.id.tv_secs,
                R.id.unit_year,
                R.id.unit_month,
                R.id.unit_week,
                R.id.unit_days,
                R.id.unit_hours,
                R.id.unit_minute,
                R.id.unit_second
            ),
            widget.textColor
        )

        // The divider views tv_line_1 and tv_line_2 take the text colour as their background, so
        // they change along with the user's text colour.
        views.setInt(R.id.tv_line_1, "setBackgroundColor", widget.textColor)
        views.setInt(R.id.tv_line_2, "setBackgroundColor", widget.textColor)

        widget.setWidgetBackground(views, R.id.img_moment)

        // The click intent is attached only to img_moment, the same view that carries the
        // background.
        WidgetTools.attachClickIntent(context, views, widget, listOf(R.id.img_moment))
        // Registers this widget with RealTimeService. The id passes through toInt before toLong,
        // matching the int id used for the AppWidgetManager calls here. Each full build adds it
        // again, so how repeats are handled depends on the collection that ids() returns.
        RealTimeService.holder.ids().add(widget.id.toInt().toLong())

        return views
    }

    /**
     * The title and countdown numbers follow the full update as their own partial update, so the
     * full update does not replace them.
     */
    override fun update(widget: Widget) {
        super.update(widget)
        // Unconfigured widgets get only the base update and no countdown numbers.
        if (widget.isConfigured) {
            updateText(context, getManager(), widget)
        }
    }

    fun updateText(
        context: Context,
        appWidgetManager: AppWidgetManager,
        widget: Widget,
    ) {
        val moment = widget.toMoment()
        val views =
            RemoteViews(context.packageName, R.layout.widget_4x2_real_time)

        // calculate() runs once here, before period() is read below.
        val calculator = CountdownCalculator(context).withMoment(moment)
        calculator.calculate()

        // The title is hidden on very wide widgets
        if (WidgetSize.ofID(appWidgetManager, widget.id.toInt()).ratio() <= 3.8) {
            val dateTime = moment.formatMoment()
            views.setTextViewText(R.id.tv_title, moment.name)
            views.setTextViewText(R.id.tv_date, dateTime)
            views.setViewVisibility(R.id.tv_title, View.VISIBLE)
            views.setViewVisibility(R.id.linear_title, View.VISIBLE)
        } else {
            // The limit is inclusive: a ratio of exactly 3.8 still shows the title and date, while
            // 4.0 hides both.
            views.setViewVisibility(R.id.tv_title, View.GONE)
            views.setViewVisibility(R.id.linear_title, View.GONE)
        }

        // Each unit row is hidden when its field is zero and otherwise shows absInt of it. For a
        // period of 2 months, 3 days, 4 hours and 10 seconds, only those four rows appear, and the
        // zero units between them disappear rather than showing 0.
        val period = calculator.period()
        if (period.years == 0) {
            views.setViewVisibility(R.id.linear_countdown_years, View.GONE)
        } else {
            views.setViewVisibility(R.id.linear_countdown_years, View.VISIBLE)
            views.setTextViewText(R.id.tv_year, absInt(period.years).toString())
        }
        if (period.months == 0) {
            views.setViewVisibility(R.id.linear_countdown_months, View.GONE)
        } else {
            views.setViewVisibility(R.id.linear_countdown_months, View.VISIBLE)
            views.setTextViewText(R.id.tv_month, absInt(period.months).toString())
        }
        if (period.weeks == 0) {
            views.setViewVisibility(R.id.linear_countdown_weeks, View.GONE)
        } else {
            views.setViewVisibility(R.id.linear_countdown_weeks, View.VISIBLE)
            views.setTextViewText(R.id.tv_week, absInt(period.weeks).toString())
        }
        if (period.days == 0) {
            views.setViewVisibility(R.id.linear_countdown_days, View.GONE)
        } else {
            views.setViewVisibility(R.id.linear_countdown_days, View.VISIBLE)
            views.setTextViewText(R.id.tv_days, absInt(period.days).toString())
        }
        if (period.hours == 0) {
            views.setViewVisibility(R.id.linear_countdown_hours, View.GONE)
        } else {
            views.setViewVisibility(R.id.linear_countdown_hours, View.VISIBLE)
            views.setTextViewText(R.id.tv_hours, absInt(period.hours).toString())
        }
        if (period.minutes == 0) {
            views.setViewVisibility(R.id.linear_countdown_minutes, View.GONE)
        } else {
            views.setViewVisibility(R.id.linear_countdown_minutes, View.VISIBLE)
            views.setTextViewText(R.id.tv_minutes, absInt(period.minutes).toString())
        }
        if (period.seconds == 0) {
            views.setViewVisibility(R.id.linear_countdown_seconds, View.GONE)
        } else {
            views.setViewVisibility(R.id.linear_countdown_seconds, View.VISIBLE)
            views.setTextViewText(R.id.tv_secs, absInt(period.seconds).toString())
        }
        // Every row's visibility is set on each call, so a row hidden on an earlier tick comes
        // back once its unit turns non-zero. The background, colours and click intent from
        // buildRemoteView stay as they are.
        appWidgetManager.partiallyUpdateAppWidget(
            widget.id.toInt(),
            views
        )
    }
}
