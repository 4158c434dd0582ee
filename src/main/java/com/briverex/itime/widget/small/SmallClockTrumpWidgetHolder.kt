/*
 * Keeps a weakly held SmallClockRetroWidgetHolder set up for the analog clock: layout style 7, its
 * own preview, name and layout, and only the date text colored. It is rebuilt once the previous
 * instance has been collected.
 */
package com.briverex.itime.widget.small

import android.content.Context
import com.briverex.itime.R
import java.lang.ref.WeakReference

/**
 * 2x2 指针时钟：指针由布局里的系统时钟控件自己走，这里只设置背景和日期颜色。
 */
object SmallClockTrumpWidgetHolder {
    private var instance: WeakReference<SmallClockRetroWidgetHolder>? = null

    fun getInstance(context: Context): SmallClockRetroWidgetHolder {
        instance?.get()?.let { return it }
        return SmallClockRetroWidgetHolder(
            context, R.drawable.preview_small_widget_clock_trump, R.string.clock_analog, 7,
            R.layout.widget_2x2_clock_trump, listOf(R.id.tv_date)
        ).also { instance = WeakReference(it) }
    }
}
