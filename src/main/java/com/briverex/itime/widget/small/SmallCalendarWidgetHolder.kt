/*
 * Renders the 2x2 calendar widget into RemoteViews. A CountdownCalculator set up for the widget's
 * moment supplies the title's countdown text and the day count. The date line switches between an
 * anniversary form and a plain form. Two bitmaps sized from the live widget bounds draw a gradient
 * title strip over a white body. Clicks on both bitmaps are wired through WidgetTools, and the
 * companion keeps one holder behind a weak reference.
 */
package com.briverex.itime.widget.small

import android.appwidget.AppWidgetManager
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.util.TypedValue
import android.widget.RemoteViews
import com.briverex.itime.R
import com.briverex.itime.bean.Widget
import com.briverex.itime.bean.enumeration.WidgetType
import com.briverex.itime.ui.RoundCornerBitmap
import com.briverex.itime.util.CountdownCalculator
import com.briverex.itime.util.absInt
import com.briverex.itime.util.dpToPx
import com.briverex.itime.util.ext.dpToFloat
import com.briverex.itime.util.ext.formatShortDate
import com.briverex.itime.util.ext.getAnniversaryText
import com.briverex.itime.util.ext.getDescription
import com.briverex.itime.util.ext.getMoment
import com.briverex.itime.util.ext.getMomentStyle
import com.briverex.itime.widget.WidgetTools
import com.briverex.itime.widget.base.BaseWidgetHolder
import com.briverex.itime.widget.base.WidgetLayoutStyleConfig
import com.briverex.itime.widget.base.WidgetSize
import java.lang.ref.WeakReference

class SmallCalendarWidgetHolder(context: Context) : BaseWidgetHolder(context) {
    /**
     * The corner radius can be set from 20 to 100 dp. The transparency option shows only below
     * Android 12 (API S).
     */
    override fun getConfig(): WidgetLayoutStyleConfig = WidgetLayoutStyleConfig(
        R.drawable.preview_small_widget_calendar,
        context.getString(R.string.calendar), 2,
        textSize = true,
        bgSupport = WidgetLayoutStyleConfig.BG_SUPPORT_COLOR,
        textColor = false,
        bgAlpha = Build.VERSION.SDK_INT < Build.VERSION_CODES.S,
        cornerRadius = true,
        cornerRadiusRange = 20..100
    )

    override fun getType(): WidgetType = WidgetType.T2x2

    override fun buildRemoteView(widget: Widget): RemoteViews {
        val moment = widget.getMoment()
        val views = RemoteViews(context.packageName, R.layout.widget_2x2_calendar)
        val countdownCalculator = CountdownCalculator(context)
            .setMoment(moment)
            .setLargeSize(36)
            .setSmallSize(14)
            .setMediumSize(14)
            .setColor(moment.getMomentStyle().textColor)
            .setShowLabel(true)
            .setShowSuffix(true)
        // absInt drops any sign below, so a count of -12 and a count of 12 both display as 12.
        val days = countdownCalculator.getDays()

        views.setTextViewText(
            R.id.tv_title,
            StringBuilder(moment.name)
                .append(" ")
                .append(countdownCalculator.getDisplayText())
        )

        views.setTextViewText(
            R.id.tv_days,
            absInt(days).toString()
        )
        // The day count's size comes from the widget's fontSize in sp, so a stored fontSize of 28
        // gives 28sp whatever the layout declares.
        views.setTextViewTextSize(
            R.id.tv_days, TypedValue.COMPLEX_UNIT_SP, widget.fontSize.toFloat()
        )

        views.setTextViewText(
            R.id.tv_date,
            StringBuilder().apply {
                // Anniversaries show the description without the weekday, then the anniversary
                // text with days. Other moments show the full description, then the target date in
                // short form. In both cases a middle dot separates the two parts.
                if (moment.isAnniversary) {
                    append(moment.getDescription(withWeekday = false))
                    append("·")
                    append(moment.getAnniversaryText(withDays = true))
                } else {
                    append(moment.getDescription())
                    append("·")
                    with(moment.targetDate) {
                        append(formatShortDate())
                    }
                }
            }
        )

        val radius = widget.bgCornerRadius.dpToFloat()
        // The bitmaps are drawn at the size AppWidgetManager reports for this widget id, so the
        // rounded corners follow the widget's actual bounds.
        val size = WidgetSize.ofID(
            AppWidgetManager.getInstance(context),
            widget.id.toInt()
        )

        // Title bar: rounded top corners, gradient of the background color
        val rcbTitle = RoundCornerBitmap(size.width, 32.dpToPx())
        rcbTitle.setRadii(radius, 0f)
        rcbTitle.color = widget.bgColor
        rcbTitle.gradientEnabled = true

        views.setImageViewBitmap(R.id.bg_title, rcbTitle.createBitmap())

        // Body: rounded bottom corners, white
        val rcbBottom = RoundCornerBitmap(size.width, size.height - 32.dpToPx())
        // The body takes the height left below the 32dp title strip, so the two images stack to
        // the full widget height. At density 2 with a widget 400px tall, the strip is 64px and the
        // body is 336px.
        rcbBottom.setRadii(0f, radius)
        rcbBottom.color = Color.WHITE

        views.setImageViewBitmap(R.id.bg_bottom, rcbBottom.createBitmap())

        WidgetTools.attachClickIntent(
            context, views, widget,
            listOf(R.id.bg_title, R.id.bg_bottom)
        )
        return views
    }

    companion object {

        /**
         * Held weakly so the holder can be garbage collected once nothing else references it;
         * getInstance then builds a fresh one.
         */
        private var instance: WeakReference<SmallCalendarWidgetHolder>? = null

        fun getInstance(context: Context): SmallCalendarWidgetHolder {
            instance?.get()?.let { return it }
            return SmallCalendarWidgetHolder(context).also { instance = WeakReference(it) }
        }
    }
}
