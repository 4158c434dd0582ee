/*
 * Data-binding adapters that let layout attributes set a SliderSettingsView's icon, title, integer
 * range and current value. The min and max attributes each rebuild the range while keeping its
 * other end.
 */
package com.briverex.itime.ui

import android.graphics.drawable.Drawable
import androidx.databinding.BindingAdapter

@BindingAdapter("sliderSettingsIcon")
fun SliderSettingsView.setSliderSettingsIcon(icon: Drawable) {
    binding.setIcon(icon)
}

@BindingAdapter("sliderSettingsTitle")
fun SliderSettingsView.setSliderSettingsTitle(title: String) {
    binding.setTitle(title)
}

@BindingAdapter("sliderSettingsMin")
fun SliderSettingsView.setSliderSettingsMin(min: Int) {
    this.range = IntRange(min, range.last)
}

@BindingAdapter("sliderSettingsMax")
fun SliderSettingsView.setSliderSettingsMax(max: Int) {
    this.range = IntRange(range.first, max)
}

@BindingAdapter("sliderSettingsRange")
fun SliderSettingsView.setSliderSettingsRange(range: IntRange) {
    this.range = range
    // The seek bar runs from 0 to last minus first, so a range of 10..50 gives a max of 40. The
    // progress read before max changes is written back afterwards.
    val originProgress = binding.seekBar.progress
    binding.seekBar.max = range.last - range.first
    binding.seekBar.progress = originProgress
}

@BindingAdapter("sliderSettingsValue")
fun SliderSettingsView.setSliderSettingsValue(value: Int) {
    setNewValue(value)
}
