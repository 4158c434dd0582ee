/*
 * Builds the 1x1 single-color countdown widget. A weakly cached holder exposes a style config with
 * full background, blur and text color options and renders a RemoteViews where one background
 * fills the widget. The moment name, absolute day count and a before or after suffix chosen from
 * the sign of the count are set as text, all three in the user's text color, and the root view
 * gets the click intent.
 */
package com.briverex.itime.widget.mini

import android.content.Context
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
import com.briverex.itime.util.ext.setTextColors
import com.briverex.itime.util.ext.setWidgetBackground
import com.briverex.itime.widget.WidgetTools
import com.briverex.itime.widget.base.BaseWidgetHolder
import com.briverex.itime.widget.base.WidgetLayoutStyleConfig
import java.lang.ref.WeakReference

open class MiniPureColorWidgetHolder(context: Context) :
    BaseWidgetHolder(context) {

    companion object {
        /**
         * A weak cache lets the holder be collected when unused, and getInstance then rebuilds it
         * from the passed context.
         */
        private var instance: WeakReference<MiniPureColorWidgetHolder>? = null
        fun getInstance(context: Context): MiniPureColorWidgetHolder {
            instance?.get()?.let { return it }
            return MiniPureColorWidgetHolder(context).also { instance = WeakReference(it) }
        }
    }

    /**
     * Unlike the calendar holder, this config uses layoutStyle 1, enables blur, text color and
     * every background kind, and sets a larger minimum text size of 18.
     */
    private val widgetLayoutStyleConfig: WidgetLayoutStyleConfig =
        WidgetLayoutStyleConfig(
            previewImage = R.drawable.preview_widget_mini_pure,
            name = context.getString(R.string.pure_color),
            layoutStyle = 1,
            bgBlur = true,
            background = true,
            textColor = true,
            bgSupport = WidgetLayoutStyleConfig.BG_ALL_SUPPORT,
            textSize = true,
            bgAlpha = true,
            cornerRadius = true,
            textSizeRange = (18..56)
        )

    override fun getConfig(): WidgetLayoutStyleConfig {
        return widgetLayoutStyleConfig
    }

    override fun getType(): WidgetType {
        return WidgetType.T1x1
    }

    override fun buildRemoteView(widget: Widget): RemoteViews {
        val views = RemoteViews(context.packageName, R.layout.widget_mini_pure_color)

        val roundCorner = RoundCornerBitmap(widget.width, widget.height)
        roundCorner.setRadius(widget.bgCornerRadius.dpToPx().toFloat())
        roundCorner.color = widget.bgColor
        roundCorner.alpha = widget.bgAlpha
        // The visible background of R.id.bg comes from the widget's own settings through
        // setWidgetBackground.
        widget.setWidgetBackground(views, R.id.bg)

        // One color is applied to the title, count and suffix, so the three texts always match.
        views.setTextColors(
            listOf(
                R.id.tv_title,
                R.id.tv_days,
                R.id.tv_suffix
            ), widget.textColor
        )

        val moment = widget.getWidgetMoment()
        val calculator = CountdownCalculator(context).setMoment(moment)

        views.setTextViewText(R.id.tv_title, moment.name)
        // For example, -2 shows "2" with count_days_before, and 0 also takes the before string
        // because only a positive count selects "after".
        val days = calculator.getDays()

        views.setTextViewText(R.id.tv_days, absInt(days).toString())
        views.setTextViewText(
            R.id.tv_suffix,
            if (days > 0) context.getString(R.string.count_days_after)
            else context.getString(R.string.count_days_before)
        )

        // Only the day count is resized, in sp, while the title and suffix keep their layout
        // sizes.
        views.setTextViewTextSize(R.id.tv_days, TypedValue.COMPLEX_UNIT_SP, widget.fontSize.toFloat())
        WidgetTools.attachClickIntent(context, views, widget, listOf(R.id.root))
        return views
    }
}
