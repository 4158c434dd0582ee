/*
 * Draws a play or pause icon as two four-corner shapes whose corners are blended between the pause
 * bars and the halves of the play triangle by progress. showPlay and showPause either set progress
 * at once or animate it over 200 ms, invalidating on each step so draw picks up the new shape. The
 * intrinsic size is 24 dp, but drawing scales to whatever bounds the drawable is given.
 */
package com.briverex.itime.ui.drawable

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.briverex.itime.R

/**
 * 播放/暂停图标，两种形状之间可带动画切换
 */
class PlayPauseDrawable(context: Context) : Drawable() {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.icon)
        style = Paint.Style.FILL
    }
    private val size = (24 * context.resources.displayMetrics.density).toInt()
    private val path = Path()

    /**
     * 0 shows the pause bars, 1 the play triangle.
     */
    private var progress = 0f
    private var animator: ValueAnimator? = null

    fun showPause(animate: Boolean) = animateTo(0f, animate)

    fun showPlay(animate: Boolean) = animateTo(1f, animate)

    private fun animateTo(target: Float, animate: Boolean) {
        // Cancelling first and starting from the current progress lets a switch in mid-animation
        // reverse smoothly instead of jumping.
        animator?.cancel()
        if (!animate) {
            progress = target
            invalidateSelf()
            return
        }
        animator = ValueAnimator.ofFloat(progress, target).apply {
            duration = 200
            addUpdateListener {
                progress = it.animatedValue as Float
                invalidateSelf()
            }
            start()
        }
    }

    override fun draw(canvas: Canvas) {
        val w = bounds.width().toFloat()
        val h = bounds.height().toFloat()
        // Each bar of the pause sign moves its corners onto one half of the play triangle.
        val leftPause = floatArrayOf(0f, 0f, w / 3, 0f, w / 3, h, 0f, h)
        val leftPlay = floatArrayOf(0f, 0f, w / 2, h / 4, w / 2, h * 3 / 4, 0f, h)
        val rightPause = floatArrayOf(w * 2 / 3, 0f, w, 0f, w, h, w * 2 / 3, h)
        // The second and third points are the same tip, so at progress 1 this shape becomes a
        // triangle.
        val rightPlay = floatArrayOf(w / 2, h / 4, w, h / 2, w, h / 2, w / 2, h * 3 / 4)
        // The single path is reset on each draw so shapes from earlier frames are not kept.
        path.reset()
        addShape(leftPause, leftPlay)
        addShape(rightPause, rightPlay)
        canvas.save()
        canvas.translate(bounds.left.toFloat(), bounds.top.toFloat())
        canvas.drawPath(path, paint)
        canvas.restore()
    }

    private fun addShape(from: FloatArray, to: FloatArray) {
        for (i in 0 until 4) {
            // Each corner moves in a straight line: with w = h = 24 and progress 0.5, the left
            // shape's second corner goes from (8, 0) toward (12, 6) and lands at (10, 3).
            val x = from[i * 2] + (to[i * 2] - from[i * 2]) * progress
            val y = from[i * 2 + 1] + (to[i * 2 + 1] - from[i * 2 + 1]) * progress
            if (i == 0) path.moveTo(x, y) else path.lineTo(x, y)
        }
        path.close()
    }

    override fun getIntrinsicWidth(): Int = size

    override fun getIntrinsicHeight(): Int = size

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
        invalidateSelf()
    }

    /**
     * Reported as translucent because the shapes leave parts of the bounds empty.
     */
    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
