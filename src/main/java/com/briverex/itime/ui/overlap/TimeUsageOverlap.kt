/*
 * Inflates its card once and wires the buttons to OverlapTimeUsageViewModel, which holds the focus
 * state. showMoment passes the moment on, adds the card to FloatWindow only if not already
 * showing, and syncs with ClockWork while a focus runs. show makes the view model a ClockWork
 * listener and binds its LiveData to the views with this overlay as owner; dismiss removes the
 * listener.
 */
package com.briverex.itime.ui.overlap

import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.core.view.isVisible
import com.blankj.utilcode.util.Utils
import com.briverex.itime.R
import com.briverex.itime.bean.Moment
import com.briverex.itime.ui.focus.ClockWork
import kotlinx.coroutines.launch
import window.FloatWindow

/**
 * 悬浮窗里时间统计日子的专注计时：时间、颜色与开始/暂停/取消按钮，来自 OverlapTimeUsageViewModel；
 * 触摸时按钮重新出现
 */
class TimeUsageOverlap : BaseOverlap() {

    private val viewModel = OverlapTimeUsageViewModel()
    /**
     * Inflated without a parent, so the layout's root layout params are not applied.
     */
    private val card: View = LayoutInflater.from(Utils.getApp()).inflate(R.layout.overlap_time_usage, null)
    private val time: TextView = card.findViewById(R.id.tv_focus_time)
    private val buttons: View = card.findViewById(R.id.layout_focus_buttons)
    private val start: Button = card.findViewById(R.id.btn_focus_start)
    private val pause: Button = card.findViewById(R.id.btn_focus_pause)
    private val cancel: Button = card.findViewById(R.id.btn_focus_cancel)

    init {
        start.setOnClickListener { viewModel.startFocus() }
        pause.setOnClickListener { viewModel.toggleClock() }
        cancel.setOnClickListener { viewModel.cancelFocus() }
    }

    override fun pageId(): String = "time_usage"

    fun showMoment(moment: Moment) {
        viewModel.setMoment(moment)
        if (!FloatWindow.isShowing(pageId())) {
            // Each finger-down brings the buttons back before the detector sees the event.
            FloatWindow.show(pageId(), card, orientation = orientation, onTouch = {
                if (it.actionMasked == MotionEvent.ACTION_DOWN) viewModel.setButtonsVisible(true)
                detector.onTouchEvent(it)
            })
            show()
        }
        // setMoment posts its value: sync once it has landed. The clock is followed only while a
        // focus runs (a stopped clock may hold no moment).
        lifecycleScope.launch {
            if (ClockWork.getInstance().isStarted()) viewModel.syncWithClock()
        }
    }

    override fun show() {
        super.show()
        ClockWork.getInstance().addListener(viewModel)
        viewModel.time.observe(this) { time.text = it }
        viewModel.color.observe(this) {
            time.setTextColor(it.foregroundColor)
            card.setBackgroundColor(it.backgroundColor)
        }
        viewModel.clockStatus.observe(this) {
            // 0 ticking, 1 paused, 2 stopped, 3 finished and waiting for commit
            start.isVisible = it == 2
            // One button both pauses and resumes, its label following the state; in state 3 only
            // cancel stays visible.
            pause.isVisible = it == 0 || it == 1
            pause.setText(if (it == 1) R.string.resume else R.string.pause)
            cancel.isVisible = it != 2
        }
        viewModel.showButtons.observe(this) { buttons.isVisible = it }
    }

    override fun dismiss() {
        // Removed before the base dismiss so the view model gets no clock events once the card is
        // gone.
        ClockWork.getInstance().removeListener(viewModel)
        super.dismiss()
    }
}
