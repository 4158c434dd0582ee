/*
 * Watches the horizontal scroll offset to report when the swipe menu settles fully open or fully
 * closed, and moves it to either end through setState. The last reported state is kept so the
 * listener fires only when that state changes.
 */
package com.briverex.itime.ui

import android.content.Context
import android.util.AttributeSet
import com.guanaj.easyswipemenulibrary.EasySwipeMenuLayout
import com.guanaj.easyswipemenulibrary.State

/**
 * 可监听、可设置展开状态的侧滑菜单布局
 */
class StateEasySwipeLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : EasySwipeMenuLayout(context, attrs, defStyleAttr) {

    /**
     * Starts as CLOSE, so returning to offset 0 before ever opening is not reported.
     */
    private var state: State = State.CLOSE
    private var listener: ((State?) -> Unit)? = null

    /**
     * Called each time the menu ends up fully open or fully closed.
     */
    fun setOnStateChangeListener(listener: (State?) -> Unit) {
        this.listener = listener
    }

    /**
     * RIGHTOPEN slides the menu in, CLOSE slides it out; this row has no left menu.
     */
    fun setState(state: State) {
        when (state) {
            State.RIGHTOPEN -> smoothScrollTo(menuWidth)
            else -> resetStatus()
        }
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        val newState = when {
            l <= 0 -> State.CLOSE
            // With a menu width of 200, l = 120 returns without a change and l of 200 or more
            // counts as open; a zero width never counts as open.
            menuWidth in 1..l -> State.RIGHTOPEN
            else -> return
        }
        if (newState != state) {
            state = newState
            listener?.invoke(newState)
        }
    }
}
