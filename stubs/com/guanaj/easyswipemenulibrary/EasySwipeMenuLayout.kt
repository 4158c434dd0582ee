// Stand-in for com.guanaj:easyswipemenulibrary (EasySwipeMenuLayout), which no registry serves: a
// row whose first child is the content and whose second child is a menu to the right of it; a
// horizontal swipe slides the menu in, resetStatus slides it back.
package com.guanaj.easyswipemenulibrary

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.OverScroller
import kotlin.math.abs
import kotlin.math.max

/**
 * The attributes are passed to ViewGroup and read no further. This stub takes the first child as
 * the content and the second as a right menu, and has no left menu. The library instead finds the
 * content and the left and right menus by the ids set in its contentView, leftMenuView and
 * rightMenuView attributes.
 */
open class EasySwipeMenuLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {

    private val scroller = OverScroller(context)
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var lastX = 0f
    private var dragging = false

    /**
     * Width the menu can slide in by: the second child's width, 0 without one.
     */
    protected val menuWidth: Int
        get() = if (childCount > 1) getChildAt(1).measuredWidth else 0

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var width = 0
        var height = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            measureChild(child, widthMeasureSpec, heightMeasureSpec)
            if (i == 0) width = child.measuredWidth
            height = max(height, child.measuredHeight)
        }
        setMeasuredDimension(
            resolveSize(width, widthMeasureSpec),
            resolveSize(height, heightMeasureSpec)
        )
        // The menu takes the row's height.
        if (childCount > 1) {
            val menu = getChildAt(1)
            menu.measure(
                MeasureSpec.makeMeasureSpec(menu.measuredWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY)
            )
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        if (childCount > 0) {
            getChildAt(0).layout(0, 0, r - l, b - t)
        }
        if (childCount > 1) {
            val menu = getChildAt(1)
            menu.layout(r - l, 0, r - l + menu.measuredWidth, b - t)
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                lastX = ev.x
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                if (!dragging && abs(ev.x - downX) > touchSlop && menuWidth > 0) {
                    dragging = true
                    parent?.requestDisallowInterceptTouchEvent(true)
                }
            }
        }
        return dragging
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                lastX = ev.x
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = (lastX - ev.x).toInt()
                scrollTo((scrollX + dx).coerceIn(0, menuWidth), 0)
                lastX = ev.x
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                dragging = false
                smoothScrollTo(if (scrollX > menuWidth / 2) menuWidth else 0)
            }
        }
        return true
    }

    /**
     * Slides the row to the given horizontal offset.
     */
    protected fun smoothScrollTo(x: Int) {
        scroller.startScroll(scrollX, 0, x - scrollX, 0, 250)
        postInvalidateOnAnimation()
    }

    override fun computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.currX, 0)
            postInvalidateOnAnimation()
        }
    }

    /**
     * Closes the menu.
     */
    fun resetStatus() {
        smoothScrollTo(0)
    }
}
