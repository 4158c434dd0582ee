/*
 * Draws the 2x2 clipboard style for a single moment. The Widget is converted to a Moment, whose
 * name, countdown and formatted date fill the layout. WidgetTools attaches the tap action to the
 * background. Unlike the clock and progress holders, this style leaves momentSelect at its default
 * of true, so the config page lets the user pick moments.
 */
package com.briverex.itime.widget.small

import android.content.Context
import android.widget.RemoteViews
import com.briverex.itime.R
import com.briverex.itime.bean.Widget
import com.briverex.itime.bean.enumeration.WidgetType
import com.briverex.itime.util.CountdownCalculator
import com.briverex.itime.util.ext.formatDate
import com.briverex.itime.util.ext.setTextColors
import com.briverex.itime.util.ext.setWidgetBackground
import com.briverex.itime.util.ext.toMoment
import com.briverex.itime.widget.WidgetTools
import com.briverex.itime.widget.base.BaseWidgetHolder
import com.briverex.itime.widget.base.WidgetLayoutStyleConfig
import java.lang.ref.WeakReference

/**
 * 2x2 便签夹：夹子下的纸片上写事件名称、倒数和日期，点击切换到下一个事件。
 */
class SmallClipboardWidgetHolder(context: Context) : BaseWidgetHolder(context) {

    companion object {
        private var instance: WeakReference<SmallClipboardWidgetHolder>? = null

        fun getInstance(context: Context): SmallClipboardWidgetHolder {
            instance?.get()?.let { return it }
            return SmallClipboardWidgetHolder(context).also { instance = WeakReference(it) }
        }
    }

    override fun getType(): WidgetType = WidgetType.T2x2

    /**
     * Layout style 1 must stay unique among the 2x2 holders, because providers pick the first
     * matching style.
     */
    override fun getConfig(): WidgetLayoutStyleConfig = WidgetLayoutStyleConfig(
        previewImage = R.drawable.preview_small_widget_clipboard,
        name = context.getString(R.string.clipboard),
        layoutStyle = 1,
        background = true,
        bgSupport = WidgetLayoutStyleConfig.BG_SUPPORT_COLOR,
        textSize = true,
        textColor = true,
        cornerRadius = true,
        bgAlpha = true,
        textSizeRange = 20..56
    )

    override fun buildRemoteView(widget: Widget): RemoteViews {
        // The moment is taken from the widget itself, so the event shown is whichever one the
        // widget holds at draw time.
        val moment = widget.toMoment()
        val views = RemoteViews(context.packageName, R.layout.widget_2x2_clipboard)
        widget.setWidgetBackground(views, R.id.bg)
        views.setTextViewText(R.id.tv_title, moment.name)
        // Only the number follows the widget's fontSize and is bold. The unit text stays at a
        // fixed size of 14.
        views.setTextViewText(
            R.id.tv_days,
            CountdownCalculator(context)
                .setMoment(moment)
                .setNumberSize(widget.fontSize)
                .setUnitSize(14)
                .setBoldNumber(true)
                .setCompact(true)
                .build()
        )
        views.setTextViewText(R.id.tv_date, moment.formatDate())
        views.setTextColors(listOf(R.id.tv_title, R.id.tv_days, R.id.tv_date), widget.textColor)
        // Only R.id.bg is registered as the tap target. What the tap does is decided by
        // WidgetTools.
        WidgetTools.attachClickIntent(context, views, widget, listOf(R.id.bg))
        return views
    }
}
