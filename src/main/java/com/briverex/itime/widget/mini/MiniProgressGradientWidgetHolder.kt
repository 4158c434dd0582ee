/*
 * Draws the 1x1 gradient progress style. The remaining fraction comes from the wave holder's
 * helpers. The bitmap is a rounded base in the background color and alpha, with a white gradient
 * over the elapsed width. The wave holder then fills in the title, the percent and the tap action.
 * Both styles use the same layout and differ only in the bitmap.
 */
package com.briverex.itime.widget.mini

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.widget.RemoteViews
import com.briverex.itime.R
import com.briverex.itime.bean.Widget
import com.briverex.itime.bean.enumeration.WidgetType
import com.briverex.itime.util.dpToPx
import com.briverex.itime.util.ext.ColorAdjustUtils
import com.briverex.itime.widget.base.BaseWidgetHolder
import com.briverex.itime.widget.base.WidgetLayoutStyleConfig
import com.briverex.itime.widget.base.WidgetSize
import java.lang.ref.WeakReference

/**
 * 1x1 时间进度，已过去的部分从左到右画成渐变色条。
 */
open class MiniProgressGradientWidgetHolder(context: Context) : BaseWidgetHolder(context) {

    companion object {
        private var instance: WeakReference<MiniProgressGradientWidgetHolder>? = null

        fun getInstance(context: Context): MiniProgressGradientWidgetHolder {
            instance?.get()?.let { return it }
            return MiniProgressGradientWidgetHolder(context).also { instance = WeakReference(it) }
        }
    }

    /**
     * Layout style 3 must stay distinct from the other 1x1 holders, because the provider picks the
     * first holder whose layoutStyle matches.
     */
    override fun getConfig(): WidgetLayoutStyleConfig = WidgetLayoutStyleConfig(
        previewImage = R.drawable.preview_widget_mini_progress_gradient,
        name = context.getString(R.string.progress_gradient),
        layoutStyle = 3,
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
        // remain is the fraction still left, and 1 - remain is the part already passed. For
        // example, 0.25 left fills 75% of the width.
        val remain = MiniProgressWaveWidgetHolder.remainOf(widget.progressType)
        views.setImageViewBitmap(R.id.bg, render(widget, WidgetSize.ofWidget(widget), 1 - remain))
        MiniProgressWaveWidgetHolder.bindProgress(context, views, widget, remain)
        return views
    }

    private fun render(widget: Widget, size: WidgetSize, elapsed: Float): Bitmap {
        // Each side is at least 1 px, because Bitmap.createBitmap rejects a zero width or height.
        val width = size.width.coerceAtLeast(1)
        val height = size.height.coerceAtLeast(1)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // The corner radius is stored in dp and drawn in px.
        val radius = widget.bgCornerRadius.dpToPx().toFloat()
        val rect = RectF(0f, 0f, width.toFloat(), height.toFloat())
        // bgAlpha / 255f turns the stored alpha into a 0..1 factor, so 255 gives a factor of 1.
        val base = ColorAdjustUtils.adjustAlpha(widget.bgColor, widget.bgAlpha / 255f)
        canvas.drawRoundRect(rect, radius, radius, Paint(Paint.ANTI_ALIAS_FLAG).apply { color = base })
        // The fraction is clamped, so a value outside 0..1 can't draw past either edge.
        val filled = RectF(0f, 0f, width * elapsed.coerceIn(0f, 1f), height.toFloat())
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            // The gradient spans the full width rather than just the filled part, so the shade at
            // any point stays the same as progress grows. Its alpha runs from a quarter to a half
            // of bgAlpha, for example 63 to 127 at 255.
            shader = LinearGradient(
                0f, 0f, width.toFloat(), 0f,
                Color.argb(widget.bgAlpha / 4, 255, 255, 255),
                Color.argb(widget.bgAlpha / 2, 255, 255, 255),
                Shader.TileMode.CLAMP
            )
        }
        // The full rounded rectangle is drawn inside a clip of the filled part. This keeps the
        // left corners round, while the right end is cut straight where progress stops. restore
        // removes the clip afterwards.
        canvas.save()
        canvas.clipRect(filled)
        canvas.drawRoundRect(rect, radius, radius, paint)
        canvas.restore()
        return bitmap
    }
}
