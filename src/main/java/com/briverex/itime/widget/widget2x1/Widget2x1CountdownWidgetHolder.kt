package com.briverex.itime.widget.widget2x1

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
 * 2x1 倒数：左边是事件名称和日期，右边是天数。点击切换到下一个事件。
 */
class Widget2x1CountdownWidgetHolder(context: Context) : BaseWidgetHolder(context) {

    companion object {
        private var instance: WeakReference<Widget2x1CountdownWidgetHolder>? = null

        fun getInstance(context: Context): Widget2x1CountdownWidgetHolder {
            if (instance == null || instance!!.get() == null) {
                instance = WeakReference(Widget2x1CountdownWidgetHolder(context))
            }
            return instance!!.get()!!
        }
    }

    override fun getType(): WidgetType = WidgetType.T2x1

    override fun getConfig(): WidgetLayoutStyleConfig = WidgetLayoutStyleConfig(
        previewImage = R.drawable.preview_widget_2x1,
        name = context.getString(R.string.countdown),
        layoutStyle = 0,
        background = true,
        bgSupport = WidgetLayoutStyleConfig.BG_ALL_SUPPROT,
        textSize = true,
        textColor = true,
        cornerRadius = true,
        bgAlpha = true,
        bgBlur = true,
        textSizeRange = 14..48
    )

    override fun buildRemoteView(widget: Widget): RemoteViews {
        val moment = widget.toMoment()
        val views = RemoteViews(context.packageName, R.layout.widget_2x1)
        widget.setWidgetBackground(views, R.id.bg)
        views.setTextViewText(R.id.tv_title, moment.name)
        views.setTextViewText(R.id.tv_date, moment.formatDate())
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
