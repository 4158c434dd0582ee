/*
 * Shows an integer setting as a seek bar plus a text label that display the same value: the bar's
 * progress is the offset from range.first, and the label is rewritten both by the seek bar
 * callback and by setNewValue. Changes the user makes by dragging go to the single registered
 * listener, while values set from code only update the views.
 */
package com.briverex.itime.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.SeekBar
import com.briverex.itime.databinding.ViewSliderSettingsBinding

/**
 * 带图标、标题和数值的滑杆设置项；数值在 range 内，拖动时通知监听者
 */
class SliderSettingsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    val binding: ViewSliderSettingsBinding =
        ViewSliderSettingsBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * The values the slider covers; the seek bar counts from range.first.
     */
    var range: IntRange = 0..100

    private var listener: OnValueChangedListener? = null

    fun interface OnValueChangedListener {
        fun onSliderValueChanged(view: SliderSettingsView, value: Int)
    }

    init {
        // Max is the width of the range at construction time; with the default 0..100 the bar runs
        // over progress 0 to 100.
        binding.seekBar.max = range.last - range.first
        binding.seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // With range 5..30, progress 7 maps back to value 12.
                val value = range.first + progress
                binding.tvValue.text = value.toString()
                // fromUser is false when progress is set from code, so setNewValue never reaches
                // the listener.
                if (fromUser) {
                    listener?.onSliderValueChanged(this@SliderSettingsView, value)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
    }

    fun setValueChangedListener(listener: OnValueChangedListener?) {
        this.listener = listener
    }

    /**
     * Moves the slider to the value (kept inside the range) without telling the listener.
     */
    fun setNewValue(value: Int) {
        // With range 0..100, 150 becomes 100 and -3 becomes 0 before being turned into progress.
        val clamped = value.coerceIn(range.first, range.last)
        binding.seekBar.progress = clamped - range.first
        // The label is set here as well because the seek bar skips its callback when the progress
        // does not change.
        binding.tvValue.text = clamped.toString()
    }
}
