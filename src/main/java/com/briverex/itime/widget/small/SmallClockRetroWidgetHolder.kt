/*
 * Draws the 2x2 clock styles. The constructor parameters pick the preview, name, layoutStyle,
 * layout and the text views to color, and the defaults give the retro clock. buildRemoteView sets
 * no time text, only the background and text colors, so the layout's own views show the time. The
 * analog clock reuses this class with its own arguments through SmallClockTrumpWidgetHolder.
 */
package com.briverex.itime.widget.small

import android.content.Context
import android.widget.RemoteViews
import com.briverex.itime.R
import com.briverex.itime.bean.Widget
import com.briverex.itime.bean.enumeration.WidgetType
import com.briverex.itime.util.ext.setTextColors
import com.briverex.itime.util.ext.setWidgetBackground
import com.briverex.itime.widget.base.BaseWidgetHolder
import com.briverex.itime.widget.base.WidgetLayoutStyleConfig
import java.lang.ref.WeakReference

/**
 * 2x2 时钟：时间由布局里的系统时钟控件自己走，这里只设置背景和文字颜色；指针时钟用同一个 holder。
 */
class SmallClockRetroWidgetHolder(
    context: Context,
    private val previewImage: Int = R.drawable.preview_small_widget_clock_retro,
    private val name: Int = R.string.clock_retro,
    private val layoutStyle: Int = 5,
    private val layout: Int = R.layout.widget_2x2_clock_retro,
    private val textIds: List<Int> = listOf(R.id.tv_time, R.id.tv_date)
) : BaseWidgetHolder(context) {

    /**
     * This cache holds only the default retro instance. The analog variant is cached separately in
     * SmallClockTrumpWidgetHolder, so the two never return each other's holder.
     */
    companion object {
        private var instance: WeakReference<SmallClockRetroWidgetHolder>? = null

        fun getInstance(context: Context): SmallClockRetroWidgetHolder {
            instance?.get()?.let { return it }
            return SmallClockRetroWidgetHolder(context).also { instance = WeakReference(it) }
        }
    }

    override fun getType(): WidgetType = WidgetType.T2x2

    /**
     * Every field except the background and color settings comes from the constructor, so the two
     * variants differ only in preview, name, style number and layout.
     */
    override fun getConfig(): WidgetLayoutStyleConfig = WidgetLayoutStyleConfig(
        previewImage = previewImage,
        name = context.getString(name),
        layoutStyle = layoutStyle,
        background = true,
        bgSupport = WidgetLayoutStyleConfig.BG_ALL_SUPPORT,
        textColor = true,
        cornerRadius = true,
        bgAlpha = true,
        bgBlur = true,
        momentSelect = false
    )

    override fun buildRemoteView(widget: Widget): RemoteViews {
        val views = RemoteViews(context.packageName, layout)
        widget.setWidgetBackground(views, R.id.bg)
        // Only the ids in textIds are colored, so each variant must list the text views its layout
        // actually has.
        views.setTextColors(textIds, widget.textColor)
        return views
    }
}
