package com.briverex.itime.ui.drawable

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable

/**
 * 时间进度圆环：底色轨道上按百分比画出进度弧，从 12 点方向顺时针。size 为边长（px）。
 */
class TimeProgressDrawable(private val size: Int) : Drawable() {

    private var progress = 0f
    private val stroke = size / 10f

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = stroke
        strokeCap = Paint.Cap.ROUND
        color = Color.WHITE
    }
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = stroke
        color = Color.GRAY
    }

    /** 0..100 */
    fun setProgress(percent: Float) {
        progress = percent.coerceIn(0f, 100f)
        invalidateSelf()
    }

    fun setColor(color: Int) {
        paint.color = color
        invalidateSelf()
    }

    fun setTrackColor(color: Int) {
        trackPaint.color = color
        invalidateSelf()
    }

    override fun draw(canvas: Canvas) {
        val half = stroke / 2
        val oval = RectF(half, half, size - half, size - half)
        canvas.drawArc(oval, 0f, 360f, false, trackPaint)
        canvas.drawArc(oval, -90f, 360f * progress / 100f, false, paint)
    }

    fun toBitmap(): Bitmap {
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        setBounds(0, 0, size, size)
        draw(Canvas(bitmap))
        return bitmap
    }

    override fun getIntrinsicWidth(): Int = size

    override fun getIntrinsicHeight(): Int = size

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
        trackPaint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
        trackPaint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
