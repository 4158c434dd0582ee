/*
 * Builds the RemoteViews for a 2x2 focus widget tied to one moment, choosing between two layouts.
 * When ClockWork is running for that same moment, buildRemoteView returns a started layout whose
 * stop button sends FocusService an action code picked from the clock's status and work type.
 * Otherwise it draws a summary from TimeSpanRepository: a bar of today's spans, today and week
 * totals, and seven circles scaled against the busiest day of the week. Buttons are wired through
 * attachClickIntent, and partiallyUpdate later refreshes only the running time text. One holder is
 * shared through a weakly held instance.
 */
package com.briverex.itime.widget.small

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.widget.RemoteViews
import com.blankj.utilcode.util.Utils
import com.bumptech.glide.request.target.AppWidgetTarget
import com.briverex.itime.R
import com.briverex.itime.api.result.enums.MomentType
import com.briverex.itime.bean.Moment
import com.briverex.itime.bean.TimeSpan
import com.briverex.itime.bean.Widget
import com.briverex.itime.bean.enumeration.WidgetType
import com.briverex.itime.service.FocusService
import com.briverex.itime.ui.bitmap.CircleProgressBitmap
import com.briverex.itime.ui.bitmap.ColorBlockBitmap
import com.briverex.itime.ui.bitmap.TodayFocusBitmap
import com.briverex.itime.ui.focus.ClockWork
import com.briverex.itime.ui.focus.FocusActivity
import com.briverex.itime.ui.focus.FocusClockActivity
import com.briverex.itime.ui.RoundCornerBitmap
import com.briverex.itime.util.ImageLoader
import com.briverex.itime.util.MyUtils
import com.briverex.itime.util.NotificationFlagUtils
import com.briverex.itime.util.ext.adjustBrightness
import com.briverex.itime.util.ext.adjustContrast
import com.briverex.itime.util.dpToPx
import com.briverex.itime.util.ext.formatDuration
import com.briverex.itime.util.ext.setTextColors
import com.briverex.itime.util.ext.setWidgetBackground
import com.briverex.itime.util.ext.setWidgetBitmap
import com.briverex.itime.util.ext.toMoment
import com.briverex.itime.util.ext.totalDuration
import com.briverex.itime.util.ext.toString
import com.briverex.itime.util.transformation.ColorTintTransformation
import com.briverex.itime.widget.WidgetTools
import com.briverex.itime.widget.base.BaseWidgetHolder
import com.briverex.itime.widget.base.WidgetLayoutStyleConfig
import com.briverex.itime.widget.base.WidgetSize
import java.lang.ref.WeakReference
import org.joda.time.DateTimeConstants
import org.joda.time.Duration
import org.joda.time.Interval
import org.joda.time.LocalDate
import repository.TimeSpanRepository

class SmallFocusWidgetHolder(context: Context) : BaseWidgetHolder(context) {

    companion object {

        /**
         * Held weakly, so the holder can be garbage collected once no caller keeps it; getInstance
         * then builds a fresh one.
         */
        private var instance: WeakReference<SmallFocusWidgetHolder>? = null

        fun getInstance(context: Context): SmallFocusWidgetHolder {
            // Reuses the cached holder only while the weak reference still resolves.
            instance?.get()?.let { return it }
            return SmallFocusWidgetHolder(context).also { instance = WeakReference(it) }
        }
    }

    override fun getType(): WidgetType {
        return WidgetType.T2x2
    }

    override fun getConfig(): WidgetLayoutStyleConfig {
        // The corner radius is offered only below Android 12 (S).
        return WidgetLayoutStyleConfig(
            R.drawable.preview_widget_small_focus,
            context.getString(R.string.time_usage),
            6,
            true,
            bgSupport = WidgetLayoutStyleConfig.BG_SUPPORT_COLOR,
            textColor = false,
            cornerRadius = Build.VERSION.SDK_INT < Build.VERSION_CODES.S,
            bgAdditionalSize = true,
            momentType = MomentType.TIME_USAGE
        )
    }

    override fun buildRemoteView(widget: Widget): RemoteViews {

        val moment = widget.toMoment()
        // The text color is the background color passed through adjustBrightness(-0.4f), so text
        // and icons follow each widget's chosen color.
        val textColor = widget.bgColor.adjustBrightness(-0.4f)
        val clock = ClockWork.getInstance()
        // Both checks are needed: a clock running for a different moment falls through to the
        // summary layout below.
        if (clock.isStarted() && clock.momentId == moment.id) {

            val stopRemoteView =
                RemoteViews(context.packageName, R.layout.widget_2x2_focus_started)
            widget.setWidgetBackground(stopRemoteView, R.id.bg)
            val height = 32.dpToPx()
            // A 64x32 dp pill; a radius of half the height (16 dp) makes the short ends fully
            // round.
            val circle = RoundCornerBitmap(64.dpToPx(), height)
            circle.setRadius(height / 2f)
            circle.color =
                adjustContrast(
                    widget.bgColor,
                    -0.3f
                )
            // createBitmap may return null, in which case the stop image is simply left unset.
            circle.createBitmap()?.let {
                stopRemoteView.setImageViewBitmap(R.id.iv_stop, it)
            }
            // action codes handled by FocusService: 200, 201, 207
            when (clock.status.get()) {
                // Status 3 labels the button with the commit text and sends action 207 with the
                // break extra set to true.
                3 -> {
                    stopRemoteView.setTextViewText(R.id.tv_stop, context.getString(R.string.commit))
                    attachClickIntent(
                        widget,
                        moment,
                        stopRemoteView,
                        207,
                        R.id.btn_stop,
                        startBreak = true
                    )
                }

                // For status 0 the title gets the breaking string when workType is 1. Work type 2
                // sends action 200 and every other type sends 207.
                0 -> {
                    if (clock.workType == 1) {
                        stopRemoteView.setTextViewText(
                            R.id.tv_title,
                            context.getString(R.string.breaking, moment.name)
                        )
                    } else {
                        stopRemoteView.setTextViewText(
                            R.id.tv_title,
                            moment.name
                        )
                    }
                    stopRemoteView.setTextViewText(R.id.tv_stop, context.getString(R.string.stop))
                    if (clock.workType == 2) {
                        attachClickIntent(widget, moment, stopRemoteView, 200, R.id.btn_stop)
                    }else{
                        attachClickIntent(widget, moment, stopRemoteView, 207, R.id.btn_stop)
                    }
                }

                else -> {
                    stopRemoteView.setTextViewText(R.id.tv_stop, context.getString(R.string.stop))
                    attachClickIntent(widget, moment, stopRemoteView, 200, R.id.btn_stop)
                }
            }
            stopRemoteView.setTextColor(R.id.tv_stop, textColor)

            // Tapping the background opens FocusClockActivity. The widget id is the request code,
            // so each widget keeps its own PendingIntent.
            Intent(context, FocusClockActivity::class.java).run {

                stopRemoteView.setOnClickPendingIntent(
                    R.id.bg, PendingIntent.getActivity(
                        context,
                        widget.id.toInt(),
                        this,
                        NotificationFlagUtils.pendingIntentFlags()
                    )
                )
            }
            return stopRemoteView
        }

        val remoteView = RemoteViews(context.packageName, R.layout.widget_2x2_focus)
        // render bg
        val widgetSize = WidgetSize.ofWidget(widget)
        // The bitmap is taller than the widget by bgAdditionalHeight, converted from dp to pixels,
        // and set on the bg view.
        val bitmapSize =
            widgetSize.height + widget.bgAdditionalHeight.dpToPx()
        val colorBlock = ColorBlockBitmap(
            widget.width,
            bitmapSize,
        )
        colorBlock.color = widget.bgColor
        colorBlock.setRadius(widget.bgCornerRadius.dpToPx())
        colorBlock.setAlpha(widget.bgAlpha)
        colorBlock.setStrokeColor(Color.WHITE)
        widget.setWidgetBitmap(colorBlock.render(), remoteView, R.id.bg)
        // Each span becomes a Joda Interval; Joda rejects an interval whose finishAt is before
        // startAt.
        val todayTimeSpans = TimeSpanRepository.getTodayTimeSpans(moment.id)
        val todaySpans = mutableListOf<Interval>()
        todayTimeSpans.forEach {
            todaySpans.add(Interval(it.startAt, it.finishAt))
        }
        // The bar spans the widget width less 24 dp and is 24 dp tall. The radius of half its
        // height (12 dp) rounds the ends.
        val bubble = TodayFocusBitmap(
            widgetSize.width - 24.dpToPx(),
            24.dpToPx(),
            todaySpans,
        )
        bubble.setRadius(bubble.bitmapHeight() / 2f)
        bubble.color = widget.bgColor
        widget.setWidgetBitmap(bubble.render(), remoteView, R.id.iv_today)
        remoteView.setTextViewText(R.id.tv_title, moment.name)
        remoteView.setTextViewText(
            R.id.tv_today,
            context.getString(
                R.string.widget_focus_today,
                todayTimeSpans.totalDuration().toString(showSeconds = true)
            )
        )
        // Spans are grouped by the day they start on, so a span crossing midnight counts fully
        // toward its start day.
        val weekTimeSpans = TimeSpanRepository.getWeekTimeSpans(moment.id)
        val spansByDay = mutableMapOf<LocalDate, MutableList<TimeSpan>>()
        weekTimeSpans.forEach {
            val day = it.startAt.toLocalDate()
            val value = spansByDay[day] ?: mutableListOf()
            value += it
            spansByDay[day] = value
        }
        // Day totals come from totalDuration over each day's group. The week text uses
        // totalDuration over all spans.
        val durationByDay = mutableMapOf<LocalDate, Duration>()
        for (entry in spansByDay) {
            durationByDay[entry.key] = entry.value.totalDuration()
        }
        remoteView.setTextViewText(
            R.id.tv_week,
            context.getString(
                R.string.widget_focus_week,
                weekTimeSpans.totalDuration().toString(showSeconds = true)
            )
        )
        // The seven slots below run from Monday to Sunday of the current week.
        var calendar: LocalDate = LocalDate.now().withDayOfWeek(DateTimeConstants.MONDAY)

        // render circle progress
        val chartIds = listOf(
            R.id.iv_weekday_1,
            R.id.iv_weekday_2,
            R.id.iv_weekday_3,
            R.id.iv_weekday_4,
            R.id.iv_weekday_5,
            R.id.iv_weekday_6,
            R.id.iv_weekday_7,
        )
        val textIds = listOf(
            R.id.tv_weekday_1,
            R.id.tv_weekday_2,
            R.id.tv_weekday_3,
            R.id.tv_weekday_4,
            R.id.tv_weekday_5,
            R.id.tv_weekday_6,
            R.id.tv_weekday_7,
        )
        // The largest day total becomes the shared scale for all seven circles, or 0 when the week
        // has no spans. For example, with Monday at 30 min and Wednesday at 60 min, Wednesday's
        // circle is full and Monday's is half full.
        val maxDuration = durationByDay.maxByOrNull { it.value.millis }?.value?.millis ?: 0L
        for (i in 0..6) {
            val viewId = chartIds[i]
            val textId = textIds[i]
            val duration: Int
            val durationText: String
            // A day with no spans shows the text "0" and zero progress.
            if (durationByDay.containsKey(calendar)) {
                duration  = durationByDay[calendar]!!.millis.toInt()
                durationText = durationByDay[calendar]!!.formatDuration().toString()
            }else{
                duration = 0
                durationText = "0"
            }
            // Each circle uses a 6 dp stroke value and a 24 dp size, with the day's milliseconds
            // as progress against maxDuration.
            val circle = CircleProgressBitmap(
                6.dpToPx(),
                24.dpToPx(),
                duration,
                maxProgress = maxDuration.toInt()
            )
            circle.color = widget.bgColor
            widget.setWidgetBitmap(circle.render(), remoteView, viewId)
            // The date advances after the slot is drawn, so slot i always stands for Monday plus i
            // days.
            calendar = calendar.plusDays(1)
            remoteView.setTextViewText(
                textId,
                durationText
            )
        }

        // Glide loads and tints the icon asynchronously. AppWidgetTarget pushes the bitmap to the
        // widget by id once loading finishes, separately from the RemoteViews returned here.
        ImageLoader.with(Utils.getApp())
            .asBitmap()
            .load(R.drawable.ic_chevron_right)
            .transform(ColorTintTransformation(textColor))
            .into(
                AppWidgetTarget(
                    Utils.getApp(), R.id.iv_next,
                    remoteView, widget.id.toInt()
                )
            )
        ImageLoader.with(Utils.getApp())
            .asBitmap()
            .load(R.drawable.ic_play)
            .transform(ColorTintTransformation(textColor))
            .into(
                AppWidgetTarget(
                    Utils.getApp(), R.id.iv_start,
                    remoteView, widget.id.toInt()
                )
            )
        // The title, both totals and all seven weekday labels in textIds receive the derived text
        // color.
        remoteView.setTextColors(
            mutableListOf<Int>(
                R.id.tv_title,
                R.id.tv_today,
                R.id.tv_week,
                R.id.tv_weekday_1,
            ).apply {
                this += textIds
            },
            textColor
        )
        // linear_chart
        Intent(context, FocusActivity::class.java).run {
            // FocusActivity gets the moment id as an extra, and the moment id also serves as the
            // request code.
            putExtra("id", moment.id)
            remoteView.setOnClickPendingIntent(
                R.id.linear_chart,
                PendingIntent.getActivity(
                    context, moment.id.toInt(),
                    this, NotificationFlagUtils.pendingIntentFlags()
                )
            )
        }
        // The play icon sends action 201 to FocusService.
        attachClickIntent(widget, moment, remoteView, 201, R.id.iv_start)
        // The title row takes its click handling from WidgetTools rather than from FocusService.
        WidgetTools.attachClickIntent(context, remoteView, widget, listOf(R.id.linear_title))

        return remoteView
    }

    /**
     * Inflates the started layout but sets only tv_time. partiallyUpdateAppWidget merges this
     * single change into the views already shown instead of replacing them.
     */
    override fun partiallyUpdate(widget: Widget) {
        val clock = ClockWork.getInstance()
        val remoteViews =
            RemoteViews(context.packageName, R.layout.widget_2x2_focus_started)
        remoteViews.setTextViewText(R.id.tv_time, clock.getTimeString())
        getManager().partiallyUpdateAppWidget(widget.id.toInt(), remoteViews)
    }

    /**
     * Wires one view to send an action to FocusService for the given moment, with break defaulting
     * to false.
     */
    private fun attachClickIntent(
        entity: Widget,
        moment: Moment,
        remoteView: RemoteViews,
        action: Int,
        viewId: Int,
        startBreak: Boolean = false
    ) {
        // The widget id is the request code for every button on this widget.
        val id = entity.id.toInt()
        Intent(context, FocusService::class.java).apply {
            // Using the code as the Intent action matters because Android compares PendingIntents
            // by action but not by extras. Without it, buttons with different codes and the same
            // request code could collapse into one PendingIntent.
            this.action = action.toString()
            putExtra("id", moment.id)
            // The code travels both as the action string and as an int extra, alongside the moment
            // id and the break flag.
            putExtra("action", action)
            putExtra("break", startBreak)
            remoteView.setOnClickPendingIntent(
                viewId,
                MyUtils.pendingIntent(
                    context,
                    id, this
                )
            )
        }
    }
}
