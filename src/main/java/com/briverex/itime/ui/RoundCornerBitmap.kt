package com.briverex.itime.ui

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.shapes.RoundRectShape

/**
 * Draws a filled rounded rectangle into a bitmap, optionally with a vertical gradient overlay.
 */
class RoundCornerBitmap(
    var width: Int = 294,
    var height: Int = 71) {
    var color: Int = Color.WHITE
    var alpha = 255
    var topLeftRadius = 0f
    var topRightRadius = 0f
    var bottomRightRadius = 0f
    var bottomLeftRadius = 0f
    var gradientEnabled = false;

    fun createBitmap(): Bitmap? {
        // Bitmap.createBitmap rejects zero or negative sizes, so null is returned instead.
        if (width < 1 || height < 1)
            return null

        // RoundRectShape takes an x and a y radius per corner, clockwise from top-left.
        val radius = floatArrayOf(
            topLeftRadius,
            topLeftRadius,
            topRightRadius,
            topRightRadius,
            bottomRightRadius,
            bottomRightRadius,
            bottomLeftRadius,
            bottomLeftRadius)
        val bitmap = Bitmap.createBitmap(
            width,
            height,
            Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap!!)
        val paint = Paint()
        paint.color = color
        paint.isAntiAlias = true
        paint.alpha = alpha
        paint.style = Paint.Style.FILL
        val rect = RectF(0f, 0f, width.toFloat(), height.toFloat())
        val r = RoundRectShape(radius, rect, radius)
        r.resize(width.toFloat(), height.toFloat())
        r.draw(canvas, paint)

        if (gradientEnabled) {
            // The overlay fades from white at about 10% opacity (26 of 255) at the top to black at
            // the same opacity at the bottom.
            val start = Color.argb(26, 255, 255, 255)
            val end = Color.argb(26, 0, 0, 0)
            val lg = LinearGradient(0f, 0f, 0f, height.toFloat(), start, end, Shader.TileMode.CLAMP)
            val p = Paint()
            p.isDither = true
            // This matches the fill's alpha so the overlay fades with the shape.
            p.alpha = alpha
            p.isAntiAlias = true
            p.shader = lg

            // The overlay reuses the same shape so it stays inside the rounded corners.
            r.draw(canvas, p)
        }

        return bitmap
    }

    fun setRadius(r: Float) {
        topLeftRadius = r
        topRightRadius = r
        bottomRightRadius = r
        bottomLeftRadius = r
    }

    fun setRadii(rTop: Float, rBottom: Float) {
        topLeftRadius = rTop
        topRightRadius = rTop
        bottomRightRadius = rBottom
        bottomLeftRadius = rBottom
    }
}
