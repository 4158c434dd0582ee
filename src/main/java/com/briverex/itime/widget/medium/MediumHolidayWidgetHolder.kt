/*
 * Fills the 4x2 holiday layout with countdowns measured from today. It shows the days to the next
 * Saturday, the days to the first day of the next vacation from HuangLiRepository, and up to two
 * coming festivals. The three parts are independent. When there is no vacation, its fields are
 * left as the layout defines them, and a festival slot with nothing to show is hidden. Every date
 * uses the same month-day pattern, and every text view takes the widget's text color.
 */
package com.briverex.itime.widget.medium

import android.content.Context
import android.view.View
import android.widget.RemoteViews
import com.briverex.itime.R
import com.briverex.itime.bean.Widget
import com.briverex.itime.bean.enumeration.WidgetType
import com.briverex.itime.db.repository.HuangLiRepository
import com.briverex.itime.util.ext.setTextColors
import com.briverex.itime.util.ext.setWidgetBackground
import com.briverex.itime.widget.base.BaseWidgetHolder
import com.briverex.itime.widget.base.WidgetLayoutStyleConfig
import java.lang.ref.WeakReference
import org.joda.time.DateTimeConstants
import org.joda.time.Days
import org.joda.time.LocalDate

/**
 * 4x2 假期：距周末、下一个假期和接下来两个节日的天数。
 */
class MediumHolidayWidgetHolder(context: Context) : BaseWidgetHolder(context) {

    companion object {
        private var instance: WeakReference<MediumHolidayWidgetHolder>? = null

        fun getInstance(context: Context): MediumHolidayWidgetHolder {
            instance?.get()?.let { return it }
            return MediumHolidayWidgetHolder(context).also { instance = WeakReference(it) }
        }
    }

    /**
     * Weekend, vacation and festival dates need no moments, so momentSelect is off and no label
     * setting is offered.
     */
    override fun getConfig(): WidgetLayoutStyleConfig = WidgetLayoutStyleConfig(
        previewImage = R.drawable.preview_widget_medium_holiday,
        name = context.getString(R.string.holiday),
        layoutStyle = 1,
        background = true,
        bgSupport = WidgetLayoutStyleConfig.BG_ALL_SUPPORT,
        textColor = true,
        cornerRadius = true,
        bgAlpha = true,
        bgBlur = true,
        momentSelect = false
    )

    override fun getType(): WidgetType = WidgetType.T4x2

    override fun buildRemoteView(widget: Widget): RemoteViews {
        val views = RemoteViews(context.packageName, R.layout.widget_4x2_holiday)
        widget.setWidgetBackground(views, R.id.bg)
        // This single pattern from resources formats every date in the widget.
        val pattern = context.getString(R.string.format_mm_dd)
        val today = LocalDate.now()

        // 工作日数到本周六，周末数到下周六
        val nextWeekend = if (today.dayOfWeek in DateTimeConstants.MONDAY..DateTimeConstants.FRIDAY) {
            // Joda weeks run Monday to Sunday, so this is Saturday of the current week. On a
            // Wednesday it is three days ahead; on a Friday, one.
            today.withDayOfWeek(DateTimeConstants.SATURDAY)
        } else {
            // On Saturday or Sunday, this week's Saturday is today or yesterday, so a week is
            // added. On a Sunday the result is six days away; on a Saturday, seven.
            today.withDayOfWeek(DateTimeConstants.SATURDAY).plusWeeks(1)
        }
        views.setTextViewText(R.id.tv_weekend_days, Days.daysBetween(today, nextWeekend).days.toString())
        views.setTextViewText(R.id.tv_weekend_date, nextWeekend.toString(pattern))

        val vacation = HuangLiRepository.findNextVacation()
        if (vacation != null) {
            // The date and the day count both use the first day returned for this vacation, so the
            // two fields always agree.
            val start = HuangLiRepository.findVacationFirstDay(vacation)
            views.setTextViewText(R.id.tv_vacation_name, context.getString(R.string.count_holiday_still, vacation.term))
            views.setTextViewText(R.id.tv_vacation_date, start.localDate.toString(pattern))
            // The count is 0 when the vacation starts today, and negative if that start is already
            // past.
            views.setTextViewText(R.id.tv_vacation_days, Days.daysBetween(today, start.localDate).days.toString())
        }

        val festivals = HuangLiRepository.findNextFestivals()
        listOf(R.id.tv_festival_1, R.id.tv_festival_2).forEachIndexed { index, id ->
            val festival = festivals.getOrNull(index)
            if (festival == null) {
                views.setViewVisibility(id, View.GONE)
            } else {
                // Visibility is set in both branches, so the result does not depend on the
                // layout's default.
                views.setViewVisibility(id, View.VISIBLE)
                views.setTextViewText(
                    id,
                    context.getString(
                        R.string.festival_days,
                        festival.festival,
                        festival.localDate.toString(pattern),
                        Days.daysBetween(today, festival.localDate).days
                    )
                )
            }
        }

        // The color is applied after all texts are set, and covers every text view, including the
        // ones left unset when there is no vacation.
        views.setTextColors(
            listOf(
                R.id.tv_weekend,
                R.id.tv_weekend_days,
                R.id.tv_weekend_date,
                R.id.tv_vacation_name,
                R.id.tv_vacation_date,
                R.id.tv_vacation_days,
                R.id.tv_festival_1,
                R.id.tv_festival_2
            ),
            widget.textColor
        )
        return views
    }
}
