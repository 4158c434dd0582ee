/*
 * Holds a widget's size in pixels. The size is read either from the launcher's option bundle
 * (converted from dp) or from a saved Widget, and it can be passed in a Parcel. ratio returns 0
 * when the height is 0 instead of dividing by zero.
 */
package com.briverex.itime.widget.base

import android.appwidget.AppWidgetManager
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import com.briverex.itime.bean.Widget
import com.briverex.itime.util.dpToPx

/**
 * 桌面小组件的尺寸，单位 px。
 */
data class WidgetSize(val width: Int, val height: Int) : Parcelable {

    /** 宽高比；高度未知（0）时为 0 */
    fun ratio(): Float = if (height == 0) 0f else width.toFloat() / height

    override fun describeContents(): Int = 0

    /**
     * Writes width, then height. createFromParcel reads them back in the same order, so the two
     * must stay in step.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(width)
        dest.writeInt(height)
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<WidgetSize> {
            // The first readInt is the width and the second is the height, matching the order in
            // writeToParcel.
            override fun createFromParcel(source: Parcel): WidgetSize =
                WidgetSize(source.readInt(), source.readInt())

            override fun newArray(size: Int): Array<WidgetSize?> = arrayOfNulls(size)
        }

        /**
         * 桌面给出的尺寸选项（dp）。竖屏时宽取最小宽度、高取最大高度。
         */
        fun ofBundle(options: Bundle): WidgetSize {
            // Both options are in dp and are converted to px below. A key that is missing from the
            // bundle reads as 0.
            val width = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH)
            val height = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT)
            return WidgetSize(width.dpToPx(), height.dpToPx())
        }

        /**
         * Fetches the current options for the given id and measures them exactly as ofBundle does.
         */
        fun ofID(manager: AppWidgetManager, appWidgetId: Int): WidgetSize =
            ofBundle(manager.getAppWidgetOptions(appWidgetId))

        /**
         * 已保存的尺寸；还没有尺寸（不大于 1）时按类型的格数估算：每格 70dp 减去 30dp 的边距。
         */
        fun ofWidget(widget: Widget): WidgetSize {
            // A saved width or height of 1 or less counts as unset. In that case the size is
            // estimated from the type. For example, a type 2 cells wide and 1 cell high gives
            // 70*2-30 = 110 by 70*1-30 = 40 dp before conversion to px.
            if (widget.width > 1 && widget.height > 1) {
                return WidgetSize(widget.width, widget.height)
            }
            val type = widget.type
            return WidgetSize(
                (70 * type.cellWidth - 30).dpToPx(),
                (70 * type.cellHeight - 30).dpToPx()
            )
        }
    }
}
