/*
 * Draws the countdown widget into RemoteViews from a Widget's moment, background, font size and
 * text colour. The constructor parameters let the same class serve the 2x1 size with its own type,
 * preview and layout. The companion keeps one weakly held 1x2 instance, which the config page and
 * the provider both get through getInstance.
 */
package com.briverex.itime.widget.widget1x2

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
 * 1x2 倒数：上面是事件名称和日期，下面是天数；2x1 用同一个 holder，布局为左右排列。点击切换到下一个事件。
 */
class Widget1x2CountdownWidgetHolder(
    context: Context,
    private val type: WidgetType = WidgetType.T1x2,
    private val previewImage: Int = R.drawable.preview_widget_1x2,
    private val layout: Int = R.layout.widget_1x2
) : BaseWidgetHolder(context) {

    companion object {
        private var instance: WeakReference<Widget1x2CountdownWidgetHolder>? = null

        fun getInstance(context: Context): Widget1x2CountdownWidgetHolder {
            // While the cached holder is still reachable it is returned as is, keeping the context
            // it was first built with, and the context passed now is ignored; once it has been
            // collected, a new holder replaces it.
            instance?.get()?.let { return it }
            return Widget1x2CountdownWidgetHolder(context).also { instance = WeakReference(it) }
        }
    }

    override fun getType(): WidgetType = type

    /**
     * layoutStyle 0 is the value the providers compare with widget.layoutStyle, so a widget saved
     * with any other style matches no holder of this size.
     */
    override fun getConfig(): WidgetLayoutStyleConfig = WidgetLayoutStyleConfig(
        previewImage = previewImage,
        name = context.getString(R.string.countdown),
        layoutStyle = 0,
        background = true,
        bgSupport = WidgetLayoutStyleConfig.BG_ALL_SUPPORT,
        textSize = true,
        textColor = true,
        cornerRadius = true,
        bgAlpha = true,
        bgBlur = true,
        textSizeRange = 14..48
    )

    override fun buildRemoteView(widget: Widget): RemoteViews {
        val moment = widget.toMoment()
        val views = RemoteViews(context.packageName, layout)
        widget.setWidgetBackground(views, R.id.bg)
        views.setTextViewText(R.id.tv_title, moment.name)
        views.setTextViewText(R.id.tv_date, moment.formatDate())
        // The day count uses widget.fontSize for the number and a fixed 12 for the unit, in bold
        // and without a suffix.
        views.setTextViewText(
            R.id.tv_days,
            CountdownCalculator(context)
                .setMoment(moment)
                .setNumberSize(widget.fontSize)
                .setUnitSize(12)
                .setBoldNumber(true)
                .setShowSuffix(false)
                .build()
        )
        views.setTextColors(listOf(R.id.tv_title, R.id.tv_date, R.id.tv_days), widget.textColor)
        WidgetTools.attachClickIntent(context, views, widget, listOf(R.id.bg))
        return views
    }
}
