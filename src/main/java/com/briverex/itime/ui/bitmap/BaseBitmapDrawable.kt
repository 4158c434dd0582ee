/*
 * Settings are plain fields read at render time, and each render call draws into a new bitmap, so
 * changes apply only to later renders. Subclasses supply onDraw and can use createPaint for
 * anti-aliased fill paints.
 */
package com.briverex.itime.ui.bitmap

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF

/**
 * 在固定大小的位图上绘制：子类在 onDraw 里画内容，render 把结果裁成圆角，
 * 按透明度合成，并可描边
 */
abstract class BaseBitmapDrawable(private val width: Int, private val height: Int) {

    private var radius = 0f
    private var alpha = 255
    private var strokeColor: Int? = null

    fun bitmapWidth(): Int = width

    fun bitmapHeight(): Int = height

    fun setRadius(radius: Number) {
        this.radius = radius.toFloat()
    }

    /**
     * 0..255, applied to the whole drawing.
     */
    fun setAlpha(alpha: Int) {
        this.alpha = alpha
    }

    fun setStrokeColor(color: Int) {
        strokeColor = color
    }

    protected fun createPaint(color: Int): Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        this.color = color
        style = Paint.Style.FILL
    }

    abstract fun onDraw(canvas: Canvas)

    /**
     * A new bitmap of the drawable's size with the drawing inside the rounded outline.
     */
    fun render(): Bitmap {
        // Sizes under 1 are raised to 1 because a bitmap needs positive dimensions.
        val bitmap = Bitmap.createBitmap(width.coerceAtLeast(1), height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val bounds = RectF(0f, 0f, width.toFloat(), height.toFloat())
        val clip = Path().apply { addRoundRect(bounds, radius, radius, Path.Direction.CW) }
        canvas.save()
        canvas.clipPath(clip)
        // An offscreen layer is used only when fading; alpha 128 draws the content at about half
        // opacity.
        if (alpha < 255) {
            canvas.saveLayerAlpha(bounds, alpha)
        }
        onDraw(canvas)
        // Count 1 is the canvas's starting state, so this pops both the clip and any alpha layer
        // at once, and the stroke is drawn without either.
        canvas.restoreToCount(1)
        strokeColor?.let {
            val stroke = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = it
                style = Paint.Style.STROKE
                strokeWidth = 1f
            }
            val half = stroke.strokeWidth / 2
            // Insetting by half the 1 px width keeps the line inside the bitmap: width 100 gives
            // edges at 0.5 and 99.5.
            canvas.drawRoundRect(RectF(half, half, width - half, height - half), radius, radius, stroke)
        }
        return bitmap
    }
}
