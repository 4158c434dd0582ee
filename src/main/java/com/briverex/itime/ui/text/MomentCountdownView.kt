/*
 * Renders the countdown through CountdownCalculator whenever a moment is set and, while running,
 * reposts a runnable to itself each second to render again. onResume starts the loop once,
 * ignoring repeats; onPause and detaching clear running and drop the pending tick.
 */
package com.briverex.itime.ui.text

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.briverex.itime.bean.Moment
import com.briverex.itime.util.CountdownCalculator

/**
 * 日子卡片上的倒计时文字，恢复后每秒刷新一次，暂停时停止刷新
 */
class MomentCountdownView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr), StoppableView {

    private var moment: Moment? = null
    private var running = false

    private val ticker = object : Runnable {
        override fun run() {
            render()
            // Checked after render, so a tick already running when paused ends the loop.
            if (running) postDelayed(this, 1000L)
        }
    }

    fun setMoment(moment: Moment) {
        this.moment = moment
        render()
    }

    /**
     * Same margin on every side.
     */
    fun setMargin(margin: Int) {
        (layoutParams as? ViewGroup.MarginLayoutParams)?.let {
            it.setMargins(margin, margin, margin, margin)
            // Reassigned so the view requests a new layout with the margins.
            layoutParams = it
        }
    }

    private fun render() {
        // Without a moment the ticks do nothing, but keep coming.
        val current = moment ?: return
        text = CountdownCalculator(context).setMoment(current).build()
    }

    override fun onPause() {
        running = false
        removeCallbacks(ticker)
    }

    override fun onResume() {
        if (running) return
        running = true
        post(ticker)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        onPause()
    }
}
