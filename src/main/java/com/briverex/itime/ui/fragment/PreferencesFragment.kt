package com.briverex.itime.ui.fragment

import android.os.Bundle
import androidx.preference.ListPreference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreferenceCompat
import com.briverex.itime.R
import com.briverex.itime.util.AnimationSettings

/**
 * 偏好设置：卡片动画样式、悬浮窗贴边
 */
class PreferencesFragment : PreferenceFragmentCompat() {

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        val context = preferenceManager.context
        val screen = preferenceManager.createPreferenceScreen(context)

        val animation = ListPreference(context)
        animation.key = AnimationSettings.KEY
        animation.setTitle(R.string.animation_style)
        animation.setEntries(R.array.animation_style_titles)
        animation.entryValues = AnimationSettings.styleKeys()
        animation.setDefaultValue(AnimationSettings.DEFAULT_STYLE)
        animation.summaryProvider = ListPreference.SimpleSummaryProvider.getInstance()
        screen.addPreference(animation)

        val autoStick = SwitchPreferenceCompat(context)
        autoStick.key = "Pha7ohfaopei"
        autoStick.setTitle(R.string.overlap_auto_stick)
        autoStick.setDefaultValue(true)
        screen.addPreference(autoStick)

        preferenceScreen = screen
    }
}
