/*
 * Reads the first DetailSettings record once and builds a padded column of switches inside a
 * ScrollView. Every toggle writes its field into that same shared object and saves the whole
 * record, so the repository holds all five current values.
 */
package com.briverex.itime.ui.moment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.appcompat.widget.SwitchCompat
import com.briverex.itime.R
import com.briverex.itime.bean.DetailSettings
import com.briverex.itime.db.repository.DetailSettingsRepository
import com.briverex.itime.ui.fragment.BaseFragment

/**
 * 详情页显示设置：背景动画、图片随屏幕旋转、悬浮窗透明、背景模糊、OLED 模式
 */
class MomentDetailSettingsFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val settings = DetailSettingsRepository.findFirst()
        // 16 dp in pixels; half of it pads each switch above and below.
        val padding = (16 * resources.displayMetrics.density).toInt()
        val list = LinearLayout(requireContext())
        list.orientation = LinearLayout.VERTICAL
        list.setPadding(padding, padding, padding, padding)
        // title is a string resource and apply sets one field on the settings object, so each row
        // states only what to read and how to write it.
        fun row(title: Int, checked: Boolean, apply: DetailSettings.(Boolean) -> Unit) {
            val switch = SwitchCompat(requireContext())
            switch.setText(title)
            switch.isChecked = checked
            switch.setPadding(0, padding / 2, 0, padding / 2)
            // Attached after isChecked is set, so the initial state does not trigger a save.
            switch.setOnCheckedChangeListener { _, isChecked ->
                settings.apply(isChecked)
                DetailSettingsRepository.put(settings)
            }
            list.addView(switch, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        }
        row(R.string.detail_animate_background, settings.animateBackground) { animateBackground = it }
        row(R.string.detail_auto_rotate_picture, settings.autoRotatePicture) { autoRotatePicture = it }
        row(R.string.detail_transparent_overlap, settings.transparentOverlap) { transparentOverlap = it }
        row(R.string.detail_blur_background, settings.blurBackgroundPicture) { blurBackgroundPicture = it }
        row(R.string.detail_oled_mode, settings.oledMode) { oledMode = it }
        return ScrollView(requireContext()).apply { addView(list) }
    }
}
