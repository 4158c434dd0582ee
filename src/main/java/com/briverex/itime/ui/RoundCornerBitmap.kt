/*
 * Builds an ARGB_8888 bitmap of the configured size and paints one rounded rectangle across all of
 * it, using the fill colour, alpha and per-corner radii held in mutable properties. An optional
 * second pass paints a faint light-to-dark vertical gradient over the same shape. Set the
 * properties, or call setRadius or setRadii, before createBitmap, which reads them at call time.
 */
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
        // Returns null for a zero or negative size instead of asking Bitmap.createBitmap for an
        // empty bitmap.
        if (width < 1 || height < 1)
            return null

        // RoundRectShape takes eight values, an x and a y radius per corner, clockwise from
        // top-left, so each corner radius is repeated.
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
        // Set after the colour, so this alpha replaces the colour's own alpha channel.
        paint.alpha = alpha
        paint.style = Paint.Style.FILL
        val rect = RectF(0f, 0f, width.toFloat(), height.toFloat())
        val shape = RoundRectShape(radius, rect, radius)
        // Sizes the shape to the bitmap so its path covers the whole canvas.
        shape.resize(width.toFloat(), height.toFloat())
        shape.draw(canvas, paint)

        if (gradientEnabled) {
            // Both ends have alpha 26 of 255, about 10%, so the top is lightened and the bottom
            // darkened slightly.
            val start = Color.argb(26, 255, 255, 255)
            val end = Color.argb(26, 0, 0, 0)
            val gradient = LinearGradient(0f, 0f, 0f, height.toFloat(), start, end, Shader.TileMode.CLAMP)
            val gradientPaint = Paint()
            gradientPaint.isDither = true
            gradientPaint.alpha = alpha
            gradientPaint.isAntiAlias = true
            gradientPaint.shader = gradient

            shape.draw(canvas, gradientPaint)
        }

        return bitmap
    }

    fun setRadius(radius: Float) {
        topLeftRadius = radius
        topRightRadius = radius
        bottomRightRadius = radius
        bottomLeftRadius = radius
    }

    /**
     * For example, setRadii(8f, 0f) rounds only the two top corners.
     */
    fun setRadii(rTop: Float, rBottom: Float) {
        topLeftRadius = rTop
        topRightRadius = rTop
        bottomRightRadius = rBottom
        bottomLeftRadius = rBottom
    }
}
