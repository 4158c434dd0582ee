/*
 * Fills a 4x2 widget with bars for how much of today, this week, this month and this year is left,
 * plus a fifth row for the widget's own moment when its type is TIME_PROGRESS. buildRemoteView
 * draws everything, including background and text colours. partiallyUpdate re-sends only the
 * numbers from updateProgressOnly, so the styling from the full build stays in place.
 * updateProgressOnly turns each period into the fraction left between now and the period's end,
 * and updateValue writes that fraction both to a bar scaled to 1000 and to a text label.
 */
package com.briverex.itime.widget.medium

import android.content.Context
import android.os.Build
import android.view.View
import android.widget.RemoteViews
import com.briverex.itime.R
import com.briverex.itime.api.result.enums.MomentType
import com.briverex.itime.bean.Widget
import com.briverex.itime.bean.enumeration.WidgetType
import com.briverex.itime.util.ext.calculateProgress
import com.briverex.itime.util.ext.setTextColors
import com.briverex.itime.util.ext.setWidgetBackground
import com.briverex.itime.util.ext.toMoment
import com.briverex.itime.util.ext.toPercentString
import com.briverex.itime.widget.base.BaseWidgetHolder
import com.briverex.itime.widget.base.WidgetLayoutStyleConfig
import org.joda.time.DateTime
import org.joda.time.Duration
import org.joda.time.LocalDate
import java.lang.ref.WeakReference
import kotlin.math.roundToInt

class MediumProgressWidgetHolder(context: Context) : BaseWidgetHolder(context) {

    /**
     * Fixed divisor for the today fraction: at 18:00 there are 21600 seconds to midnight, and
     * 21600 / 86400 gives 0.25.
     */
    private val DAY_IN_SECONDS = 24 * 60 * 60f
    /**
     * Seven days, 604800 seconds, used as the divisor for the week fraction.
     */
    private val WEEK_IN_SECONDS = 24 * 60 * 60 * 7f

    companion object {
        private lateinit var instance: WeakReference<MediumProgressWidgetHolder>

        /**
         * Returns the cached holder while the weak reference still points at it. The isInitialized
         * check covers the very first call, and a collected instance is replaced by a new one
         * built from the given context. While an instance is cached, the context passed to later
         * calls is not used.
         */
        fun getInstance(context: Context): MediumProgressWidgetHolder {
            if (this::instance.isInitialized) instance.get()?.let { return it }
            return MediumProgressWidgetHolder(context).also { instance = WeakReference(it) }
        }
    }

    override fun getConfig(): WidgetLayoutStyleConfig {
        // Rounded corners are only offered below Android 12 (S), and the corner radius can be
        // chosen from 0 to 20.
        return WidgetLayoutStyleConfig(
            R.drawable.preview_widget_medium_progress, context.getString(R.string.time_progress),
            3, true, bgAlpha = true, bgSupport = WidgetLayoutStyleConfig.BG_ALL_SUPPORT, textColor = true,
            cornerRadius = Build.VERSION.SDK_INT < Build.VERSION_CODES.S, bgAdditionalSize = true, bgBlur = true,
            momentType = MomentType.TIME_PROGRESS, cornerRadiusRange = IntRange(0, 20)
        )
    }

    override fun getType(): WidgetType {
        return WidgetType.T4x2
    }

    override fun buildRemoteView(widget: Widget): RemoteViews {
        val views = RemoteViews(context.packageName, R.layout.widget_4x2_medium_progress)
        // Progress values go onto the same fresh RemoteViews as background and colours, so a full
        // build always carries current numbers.
        updateProgressOnly(views, widget)
        widget.setWidgetBackground(views, R.id.bg)
        views.setTextColors(
            listOf(
                R.id.tv_today,
                R.id.tv_today_value,
                R.id.tv_year,
                R.id.tv_year_value,
                R.id.tv_month,
                R.id.tv_month_value,
                R.id.tv_week,
                R.id.tv_week_value,
                R.id.tv_custom,
                R.id.tv_custom_value
            ),
            widget.textColor
        )
        return views
    }

    override fun partiallyUpdate(widget: Widget) {
        super.partiallyUpdate(widget)
        val views = RemoteViews(context.packageName, R.layout.widget_4x2_medium_progress)
        // Only bar positions, labels and the custom row are set here. The partial update merges
        // them into the widget, leaving the background and colours from buildRemoteView untouched.
        updateProgressOnly(views, widget)

        getManager().partiallyUpdateAppWidget(widget.id.toInt(), views)
    }

    private fun updateProgressOnly(views: RemoteViews, widget: Widget) {
        val now = DateTime.now()
        val tomorrow = LocalDate().plusDays(1)
        // Start of the day after the last day of the current week
        val nextMonday =
            now.plusDays(7 + 1 - now.dayOfWeek).toLocalDate()
        // Month and year bounds start at midnight in the default time zone, the same zone that now
        // uses.
        val thisMonthFirstday = DateTime(now.year, now.monthOfYear, 1, 0, 0)
        val nextMonthFirstday = thisMonthFirstday.plusMonths(1)
        val thisYearFirstday = DateTime(now.year, 1, 1, 0, 0)
        val nextYearFirstday = thisYearFirstday.plusYears(1)

        val todayRemain =
            Duration(now, tomorrow.toDateTimeAtStartOfDay()).toStandardSeconds().seconds / DAY_IN_SECONDS
        updateValue(R.id.progress_today, R.id.tv_today_value, views, todayRemain)

        // Joda dayOfWeek runs from Monday 1 to Sunday 7, so nextMonday lies 5 days ahead on
        // Wednesday, 1 on Sunday and 7 on Monday. At Wednesday noon 4.5 days, or 388800 s, remain,
        // giving about 0.643.
        val weekRemain = Duration(
            now, nextMonday.toDateTimeAtStartOfDay()
        ).toStandardSeconds().seconds / WEEK_IN_SECONDS
        updateValue(R.id.progress_week, R.id.tv_week_value, views, weekRemain)

        // The divisor is the real length of this month, so a 30-day month with 15 days left gives
        // 0.5.
        val monthRemain = Duration(
            now, nextMonthFirstday
        ).toStandardSeconds().seconds / Duration(
            thisMonthFirstday, nextMonthFirstday
        ).toStandardSeconds().seconds.toFloat()
        updateValue(R.id.progress_month, R.id.tv_month_value, views, monthRemain)

        // The year is measured in whole days, at least one remaining
        val yearRemain = Duration(now, nextYearFirstday).toStandardDays().days.let {
            // toStandardDays drops part days, so on the last day of the year the count would be 0.
            // Clamped to 1, it gives 1 / 365, about 0.0027, in a common year and 1 / 366 in a leap
            // year.
            if (it > 1) it else 1
        } / Duration(
            thisYearFirstday, nextYearFirstday
        ).toStandardDays().days.toFloat()
        updateValue(R.id.progress_year, R.id.tv_year_value, views, yearRemain)

        val moment = widget.toMoment()
        if (moment.type == MomentType.TIME_PROGRESS) {
            views.setViewVisibility(R.id.layout_custom, View.VISIBLE)

            // Divided by 100 so that, for example, 40 becomes 0.4, the same scale as the period
            // fractions above.
            val todayCustom = moment.calculateProgress(false) / 100
            updateValue(R.id.progress_custom, R.id.tv_custom_value, views, todayCustom)
            views.setTextViewText(R.id.tv_custom, moment.name)

        } else {
            // For any other moment type the custom row takes no space at all.
            views.setViewVisibility(R.id.layout_custom, View.GONE)
        }
    }

    /** Shows the elapsed part on the progress bar and the remaining part as text. */
    @Synchronized
    fun updateValue(
        progressId: Int, valueId: Int, views: RemoteViews, remainPercent: Float
    ) {
        // The bar has 1000 steps and is rounded to the nearest one, so remainPercent 0.25 gives
        // 1000 − 250 = 750. Because of @Synchronized, concurrent calls on this holder run one at a
        // time.
        views.setProgressBar(progressId, 1000, (1000f - remainPercent * 1000f).roundToInt(), false)
        val valueString = remainPercent.toPercentString()
        views.setTextViewText(valueId, valueString)
    }
}
