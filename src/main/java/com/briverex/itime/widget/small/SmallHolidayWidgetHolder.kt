/*
 * Renders a 2x2 widget that counts down to the next Saturday and to the first day of the next
 * vacation from HuangLiRepository, and describes the style options the configuration screen may
 * offer for it. One instance is shared through a weak reference in the companion. buildRemoteView
 * is called once per widget and fills a fresh RemoteViews from that widget's background and text
 * colour.
 */
package com.briverex.itime.widget.small

import android.content.Context
import android.os.Build
import android.widget.RemoteViews
import com.briverex.itime.R
import com.briverex.itime.bean.Widget
import com.briverex.itime.bean.enumeration.WidgetType
import com.briverex.itime.db.repository.HuangLiRepository
import com.briverex.itime.util.ext.ColorAdjustUtils
import com.briverex.itime.util.ext.setTextColors
import com.briverex.itime.util.ext.setWidgetBackground
import com.briverex.itime.widget.base.BaseWidgetHolder
import com.briverex.itime.widget.base.WidgetLayoutStyleConfig
import java.lang.ref.WeakReference
import org.joda.time.DateTimeConstants
import org.joda.time.Days
import org.joda.time.LocalDate

class SmallHolidayWidgetHolder(context: Context) : BaseWidgetHolder(context) {


    companion object {

        /**
         * Held weakly, so the shared holder can be garbage collected once nothing else references
         * it, and getInstance then builds a new one.
         */
        private var instance: WeakReference<SmallHolidayWidgetHolder>? = null

        /**
         * Returns the cached holder while it is still alive, otherwise creates one with this
         * context; a later call with a different context still gets the holder built with the
         * earlier one.
         */
        fun getInstance(context: Context): SmallHolidayWidgetHolder {
            instance?.get()?.let { return it }
            return SmallHolidayWidgetHolder(context).also { instance = WeakReference(it) }
        }
    }

    override fun getType(): WidgetType {
        return WidgetType.T2x2
    }


    override fun buildRemoteView(widget: Widget): RemoteViews {
        val remote = RemoteViews(context.packageName, R.layout.widget_2x2_holiday)
        widget.setWidgetBackground(remote, R.id.bg)

        val pattern = context.getString(R.string.format_mm_dd)
        val today = LocalDate.now()
        // Saturday of this week on weekdays, otherwise the Saturday of the following week
        val nextWeekend = if (today.dayOfWeek in DateTimeConstants.MONDAY..DateTimeConstants.FRIDAY) {
            today.withDayOfWeek(DateTimeConstants.SATURDAY)
        } else {
            today.withDayOfWeek(DateTimeConstants.SATURDAY).plusWeeks(1)
        }
        val daysLeft = Days.daysBetween(today, nextWeekend).days
        remote.setTextViewText(R.id.tv_weekend_days, daysLeft.toString())
        remote.setTextViewText(R.id.tv_weekend_date, nextWeekend.toString(pattern))
        val vacation = HuangLiRepository.findNextVacation()
        // With no upcoming vacation, the three vacation views keep whatever text the layout gives
        // them.
        if (vacation != null) {
            val text = context.getString(R.string.count_holiday_still, vacation.term)
            val start = HuangLiRepository.findVacationFirstDay(vacation)
            remote.setTextViewText(R.id.tv_vacation_name, text)
            remote.setTextViewText(R.id.tv_vacation_date, start.localDate.toString(pattern))
            remote.setTextViewText(R.id.tv_vacation_days, Days.daysBetween(today, start.localDate).days.toString())
        }

        // Numbers, dates and names use the widget's text colour unchanged.
        remote.setTextColors(
            listOf(
                R.id.tv_weekend,
                R.id.tv_weekend_days,
                R.id.tv_weekend_date,
                R.id.tv_vacation_name,
                R.id.tv_vacation_date,
                R.id.tv_vacation_days
            ),
            widget.textColor
        )

        // Unit labels get the same colour at 30% alpha, so they read dimmer than the figures
        // beside them.
        remote.setTextColors(
            listOf(
                R.id.tv_weekend_unit,
                R.id.tv_vacation_unit
            ),
            ColorAdjustUtils.adjustAlpha(widget.textColor, 0.3f)
        )
        return remote
    }

    override fun getConfig(): WidgetLayoutStyleConfig {
        // Corner radius and background alpha are offered only below Android 12 (API S). Text size
        // is not adjustable, and moment selection is off, which matches buildRemoteView reading no
        // moment.
        return WidgetLayoutStyleConfig(
            previewImage = R.drawable.preview_small_widget_holiday,
            name = context.getString(R.string.holiday),
            layoutStyle = 3,
            background = true,
            textSize = false,
            textColor = true,
            bgSupport = WidgetLayoutStyleConfig.BG_SUPPORT_COLOR or WidgetLayoutStyleConfig.BG_SUPPORT_IMAGE,
            cornerRadius = Build.VERSION.SDK_INT < Build.VERSION_CODES.S,
            bgAdditionalSize = true,
            bgAlpha = Build.VERSION.SDK_INT < Build.VERSION_CODES.S,
            bgBlur = false,
            momentSelect = false
        )
    }
}
