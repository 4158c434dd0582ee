/*
 * Builds the 1x1 calendar-style countdown widget. A weakly cached holder describes which options
 * the user may edit and renders a RemoteViews made of a colored title strip stacked on a white
 * body. Rendering draws both backgrounds as bitmaps sized from the widget. It then fills in the
 * moment name and the absolute day count, picks a before or after suffix from the sign of the
 * count, and attaches the click intent to the root view.
 */
package com.briverex.itime.widget.mini

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.widget.RemoteViews
import com.briverex.itime.R
import com.briverex.itime.bean.Widget
import com.briverex.itime.bean.enumeration.WidgetType
import com.briverex.itime.ui.RoundCornerBitmap
import com.briverex.itime.util.CountdownCalculator
import com.briverex.itime.util.absInt
import com.briverex.itime.util.dpToPx
import com.briverex.itime.util.ext.getWidgetMoment
import com.briverex.itime.widget.WidgetTools
import com.briverex.itime.widget.base.BaseWidgetHolder
import com.briverex.itime.widget.base.WidgetLayoutStyleConfig
import java.lang.ref.WeakReference

open class MiniCalendarWidgetHolder(context: Context) :
    BaseWidgetHolder(context) {

    companion object {
        /**
         * With a weak reference the holder can be collected when unused, and the next getInstance
         * call then builds a new one from the context it is given.
         */
        private var instance: WeakReference<MiniCalendarWidgetHolder>? = null
        fun getInstance(context: Context): MiniCalendarWidgetHolder {
            instance?.get()?.let { return it }
            return MiniCalendarWidgetHolder(context).also { instance = WeakReference(it) }
        }
    }

    /**
     * Background supports color only, and there is no text color option, because the body is
     * always painted white.
     */
    private val widgetLayoutStyleConfig: WidgetLayoutStyleConfig =
        WidgetLayoutStyleConfig(
            previewImage = R.drawable.preview_widget_mini_calendar,
            name = context.getString(R.string.calendar),
            layoutStyle = 0,
            background = true,
            bgSupport = WidgetLayoutStyleConfig.BG_SUPPORT_COLOR,
            textSize = true,
            bgAlpha = true,
            cornerRadius = true,
            textSizeRange = (12..56)
        )

    override fun getConfig(): WidgetLayoutStyleConfig {
        return widgetLayoutStyleConfig
    }

    override fun getType(): WidgetType {
        return WidgetType.T1x1
    }

    override fun buildRemoteView(widget: Widget): RemoteViews {
        val views = RemoteViews(context.packageName, R.layout.widget_mini_calendar)
        val radius = widget.bgCornerRadius.dpToPx().toFloat()
        // The title strip is a fixed 32dp tall, and the body bitmap gets widget.height minus that,
        // so the two pieces stack to the full widget height.
        val titleHeight = 32.dpToPx()
        val titleRoundCorner = RoundCornerBitmap(widget.width, titleHeight)
        // The two bitmaps pass the radius in opposite argument positions of setRadii (radius, 0f
        // here and 0f, radius below), so their rounding differs between the stacked pieces.
        titleRoundCorner.setRadii(radius, 0f)
        titleRoundCorner.color = widget.bgColor
        titleRoundCorner.gradientEnabled = true
        // If createBitmap returns null, no bitmap is set and the ImageView keeps whatever the
        // layout gives it.
        titleRoundCorner.createBitmap()?.let {
            views.setImageViewBitmap(R.id.bg_title, it)
        }
        val bottomRoundCorner =
            RoundCornerBitmap(widget.width, widget.height - titleHeight)
        bottomRoundCorner.setRadii(0f, radius)
        bottomRoundCorner.color = Color.WHITE
        bottomRoundCorner.createBitmap()?.let {
            views.setImageViewBitmap(R.id.bg_bottom, it)
        }

        val moment = widget.getWidgetMoment()
        val calculator = CountdownCalculator(context).setMoment(moment)

        views.setTextViewText(R.id.tv_title, moment.name)
        // The sign picks the suffix and only the magnitude is shown. For example, -3 shows "3"
        // with count_days_before, 5 shows "5" with count_days_after, and 0 falls to the before
        // string.
        val days = calculator.getDays()

        views.setTextViewText(R.id.tv_days, absInt(days).toString())
        views.setTextViewText(
            R.id.tv_suffix,
            if (days > 0) context.getString(R.string.count_days_after)
            else context.getString(R.string.count_days_before)
        )

        // Only the day count follows the user's font size, in sp. The config advertises a 12..56
        // range for it.
        views.setTextViewTextSize(R.id.tv_days, TypedValue.COMPLEX_UNIT_SP, widget.fontSize.toFloat())
        WidgetTools.attachClickIntent(context, views, widget, listOf(R.id.root))
        return views
    }
}
