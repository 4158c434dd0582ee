/*
 * Draws the 1x1 wave progress style and holds the helpers the gradient style reuses. progressName
 * maps a type to its title. remainOf reads the remaining fraction for one type and treats a
 * missing entry as 0. bindProgress writes the title, percent, size, colors and refresh tap.
 * buildRemoteView reads remain once, draws the bitmap from 1 - remain, then binds the text, so the
 * picture and the percent come from the same reading.
 */
package com.briverex.itime.widget.mini

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.TypedValue
import android.widget.RemoteViews
import com.briverex.itime.R
import com.briverex.itime.bean.Widget
import com.briverex.itime.bean.enumeration.WidgetType
import com.briverex.itime.service.AppService
import com.briverex.itime.util.MyUtils
import com.briverex.itime.util.TimeProgressUtils
import com.briverex.itime.util.dpToPx
import com.briverex.itime.util.ext.ColorAdjustUtils
import com.briverex.itime.util.ext.setTextColors
import com.briverex.itime.util.ext.toPercentString
import com.briverex.itime.widget.base.BaseWidgetHolder
import com.briverex.itime.widget.base.WidgetLayoutStyleConfig
import com.briverex.itime.widget.base.WidgetSize
import java.lang.ref.WeakReference
import kotlin.math.PI
import kotlin.math.sin

/**
 * 1x1 时间进度：今天/本周/本月/今年（widget.progressType 0..3）剩余的比例，
 * 已过去的部分画成水位。
 */
open class MiniProgressWaveWidgetHolder(context: Context) : BaseWidgetHolder(context) {

    companion object {
        private var instance: WeakReference<MiniProgressWaveWidgetHolder>? = null

        fun getInstance(context: Context): MiniProgressWaveWidgetHolder {
            instance?.get()?.let { return it }
            return MiniProgressWaveWidgetHolder(context).also { instance = WeakReference(it) }
        }

        /** 进度类型的名称 */
        fun progressName(context: Context, type: Int): String = context.getString(
            when (type) {
                // Any type other than 1, 2 or 3 falls back to the today title.
                1 -> R.string.progress_week
                2 -> R.string.progress_month
                3 -> R.string.progress_year
                else -> R.string.progress_today
            }
        )

        /** 剩余比例（0..1） */
        fun remainOf(type: Int): Float =
            TimeProgressUtils.getProgressByType(listOf(type))[type] ?: 0f

        /**
         * 写入标题、剩余百分比、文字颜色和点击刷新。
         */
        fun bindProgress(context: Context, views: RemoteViews, widget: Widget, remain: Float) {
            // The title follows the widget's progressType, the same type remain was computed for.
            views.setTextViewText(R.id.tv_title, progressName(context, widget.progressType))
            // Shows the remaining fraction, not the elapsed part that the picture fills.
            views.setTextViewText(R.id.tv_percent, remain.toPercentString())
            // fontSize is applied in sp units.
            views.setTextViewTextSize(R.id.tv_percent, TypedValue.COMPLEX_UNIT_SP, widget.fontSize.toFloat())
            views.setTextColors(listOf(R.id.tv_title, R.id.tv_percent), widget.textColor)
            val intent = Intent(context, AppService::class.java).apply {
                action = "ACTION_TIME_PROGRESS_REFRESH"
            }
            // The whole root is the tap target. The intent carries ACTION_TIME_PROGRESS_REFRESH to
            // AppService, and the widget's id, narrowed to Int, is passed to
            // MyUtils.pendingIntent.
            views.setOnClickPendingIntent(R.id.root, MyUtils.pendingIntent(context, widget.id.toInt(), intent))
        }
    }

    /**
     * Layout style 2 must differ from the other 1x1 styles, for the same first-match lookup in the
     * provider.
     */
    override fun getConfig(): WidgetLayoutStyleConfig = WidgetLayoutStyleConfig(
        previewImage = R.drawable.preview_widget_mini_progress_wave,
        name = context.getString(R.string.progress_wave),
        layoutStyle = 2,
        background = true,
        bgSupport = WidgetLayoutStyleConfig.BG_SUPPORT_COLOR,
        textSize = true,
        textColor = true,
        cornerRadius = true,
        bgAlpha = true,
        momentSelect = false,
        textSizeRange = 18..56
    )

    override fun getType(): WidgetType = WidgetType.T1x1

    override fun buildRemoteView(widget: Widget): RemoteViews {
        val views = RemoteViews(context.packageName, R.layout.widget_mini_progress)
        val remain = remainOf(widget.progressType)
        // The saved size is used, or an estimate from the cell count when none has been stored
        // yet.
        val size = WidgetSize.ofWidget(widget)
        views.setImageViewBitmap(R.id.bg, render(widget, size, 1 - remain))
        bindProgress(context, views, widget, remain)
        return views
    }

    /**
     * 圆角底色上，从底部画到 elapsed 高度的波浪水位，颜色为底色的半透明白叠加。
     */
    private fun render(widget: Widget, size: WidgetSize, elapsed: Float): Bitmap {
        // Each side is coerced to at least 1 px, so createBitmap never gets a zero size.
        val width = size.width.coerceAtLeast(1)
        val height = size.height.coerceAtLeast(1)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val radius = widget.bgCornerRadius.dpToPx().toFloat()
        val clip = Path().apply {
            addRoundRect(RectF(0f, 0f, width.toFloat(), height.toFloat()), radius, radius, Path.Direction.CW)
        }
        // Clipping to the rounded path first keeps both the base color and the wave inside the
        // corners.
        canvas.clipPath(clip)
        canvas.drawColor(ColorAdjustUtils.adjustAlpha(widget.bgColor, widget.bgAlpha / 255f))

        // level is the wave's baseline, measured from the top. With elapsed 0.75 on a 200 px
        // bitmap it sits at 50 px, so three quarters is filled from the bottom. A full fraction
        // puts it at 0, and an empty one at the bottom edge.
        val level = height * (1 - elapsed.coerceIn(0f, 1f))
        // The wave peaks sit 4dp above and below the level line.
        val amplitude = 4.dpToPx().toFloat()
        val wave = Path().apply {
            moveTo(0f, height.toFloat())
            var x = 0f
            // Steps every 2 px, and sin(2πx/width) completes exactly one wave across the width.
            // The first point, at x = 0, lies on the level line. If the last step falls short of
            // the width, the next lineTo still reaches the right edge.
            while (x <= width) {
                lineTo(x, level + amplitude * sin(2 * PI * x / width).toFloat())
                x += 2f
            }
            // Going down the right edge and closing back to the bottom-left start turns the area
            // under the wave into a filled shape.
            lineTo(width.toFloat(), height.toFloat())
            close()
        }
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            // White at a third of bgAlpha, for example 85 at 255, drawn over the base color.
            color = Color.argb(widget.bgAlpha / 3, 255, 255, 255)
        }
        canvas.drawPath(wave, paint)
        return bitmap
    }
}
