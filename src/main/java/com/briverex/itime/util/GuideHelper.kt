/*
 * Shows a one-time highlight over views. The first item whose preference flag is still false gets
 * a dimmed full-screen overlay with an oval ring around its view. Tapping the overlay removes it,
 * marks the item as shown and calls show again, so the items appear one after another in list
 * order until all are marked.
 */
package com.briverex.itime.util

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.preference.PreferenceManager

/**
 * 新功能引导：第一次进入页面时，用高亮圈依次标出各个视图，点击后消失，之后不再出现
 */
object GuideHelper {

    /**
     * A view to point out, and the preference key that records it was shown.
     */
    class GuideItem(val key: String, val view: View)

    fun show(activity: Activity, items: MutableList<GuideItem>) {
        val prefs = PreferenceManager.getDefaultSharedPreferences(activity)
        /**
         * Items are checked in list order and those already marked true are skipped, so calling
         * show again after a tap moves on to the next item.
         */
        val pending = items.filter { !prefs.getBoolean(it.key, false) }
        if (pending.isEmpty()) return
        val item = pending.first()
        // The view has its place only after layout.
        item.view.post {
            // The post runs later, so by then the activity may be finishing or the view detached;
            // in that case nothing is shown and the item stays unmarked.
            if (activity.isFinishing || !item.view.isAttachedToWindow) return@post
            val decor = activity.window.decorView as ViewGroup
            val location = IntArray(2)
            item.view.getLocationInWindow(location)
            // This is 8 dp in pixels, for example 24 px at density 3. The ring extends this far
            // past the view on each side, and its stroke is half of it.
            val margin = (8 * activity.resources.displayMetrics.density).toInt()
            val ring = View(activity)
            ring.background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(Color.argb(60, 255, 196, 85))
                setStroke(margin / 2, Color.argb(220, 255, 196, 85))
            }
            val mask = FrameLayout(activity)
            mask.setBackgroundColor(Color.argb(120, 0, 0, 0))
            mask.addView(ring, FrameLayout.LayoutParams(
                item.view.width + margin * 2,
                item.view.height + margin * 2
            ).apply {
                // Window coordinates serve as margins inside the decor view, which fills the
                // window, so the ring lands over the view.
                leftMargin = location[0] - margin
                topMargin = location[1] - margin
            })
            mask.setOnClickListener {
                decor.removeView(mask)
                // apply() writes to disk later, but the in-memory value is already true, so the
                // recursive show below sees it and skips this item.
                prefs.edit().putBoolean(item.key, true).apply()
                show(activity, items)
            }
            // The mask fills the decor view and handles clicks, so the screen underneath can't be
            // touched until the mask is tapped.
            decor.addView(mask, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
    }
}
