/*
 * Plays a grow-from-anchor cover animation over an activity. show adds a full-size view to the
 * content frame and scales it from the anchor's size, around the anchor's centre, up to full size.
 * When the animation ends, it removes the view and runs the close action. color and onClose return
 * the banner for chaining, and they must be called right after show, before the animation ends.
 */
package com.briverex.itime.ui

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.ColorInt

/**
 * A coloured cover that grows from the anchor view over the page, then closes and runs the
 * close callback (used as the transition into a new page).
 */
class ActionBanner private constructor(private val cover: View) {

    private var closeAction: (() -> Unit)? = null

    fun color(@ColorInt color: Int): ActionBanner {
        cover.setBackgroundColor(color)
        return this
    }

    fun onClose(action: () -> Unit): ActionBanner {
        closeAction = action
        return this
    }

    private fun close() {
        (cover.parent as? ViewGroup)?.removeView(cover)
        closeAction?.invoke()
    }

    companion object {
        private const val DURATION = 300L

        fun show(activity: Activity, anchor: View): ActionBanner {
            val content = activity.findViewById<ViewGroup>(android.R.id.content)!!
            val cover = View(activity)
            content.addView(
                cover,
                FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            )
            val banner = ActionBanner(cover)

            // Starts at the anchor's size and position and grows to fill the content.
            val anchorAt = IntArray(2)
            val contentAt = IntArray(2)
            anchor.getLocationInWindow(anchorAt)
            content.getLocationInWindow(contentAt)
            // The pivot is the anchor's centre in content coordinates. For example, an anchor at
            // window x 100 that is 200 wide, inside content at x 0, gives pivotX 200.
            cover.pivotX = (anchorAt[0] - contentAt[0] + anchor.width / 2).toFloat()
            cover.pivotY = (anchorAt[1] - contentAt[1] + anchor.height / 2).toFloat()
            // Content that is not yet laid out has width 0. This guard avoids dividing by zero and
            // starts the scale at 0 instead.
            val startX = if (content.width > 0) anchor.width.toFloat() / content.width else 0f
            val startY = if (content.height > 0) anchor.height.toFloat() / content.height else 0f
            cover.scaleX = startX
            cover.scaleY = startY
            cover.animate()
                .scaleX(1f)
                .scaleY(1f)
                .setDuration(DURATION)
                .withEndAction { banner.close() }
                .start()
            return banner
        }
    }
}
