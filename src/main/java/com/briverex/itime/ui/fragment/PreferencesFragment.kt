/*
 * Builds the settings screen in code: four preferences are made on the preference manager's
 * context, added to one screen in display order, and the screen is installed last. Each preference
 * only stores its value under its key and reacts to nothing itself.
 */
package com.briverex.itime.ui.fragment

import android.os.Bundle
import androidx.preference.ListPreference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreferenceCompat
import com.briverex.itime.R
import com.briverex.itime.SharedPrefDelegate
import com.briverex.itime.util.AnimationSettings

/**
 * 偏好设置：卡片动画样式、悬浮窗贴边、界面模式、每日提醒
 */
class PreferencesFragment : PreferenceFragmentCompat() {

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        val context = preferenceManager.context
        val screen = preferenceManager.createPreferenceScreen(context)

        val animation = ListPreference(context)
        animation.key = AnimationSettings.KEY
        animation.setTitle(R.string.animation_style)
        animation.setEntries(R.array.animation_style_titles)
        // Stored values come from styleKeys() and titles from a resource array; ListPreference
        // pairs them by index, so both must list the same styles in the same order.
        animation.entryValues = AnimationSettings.styleKeys()
        animation.setDefaultValue(AnimationSettings.DEFAULT_STYLE)
        animation.summaryProvider = ListPreference.SimpleSummaryProvider.getInstance()
        screen.addPreference(animation)

        val autoStick = SwitchPreferenceCompat(context)
        // Same key and default as autoStick in SettingsOverlap, so this switch and the panel's
        // switch edit one stored value.
        autoStick.key = "Pha7ohfaopei"
        autoStick.setTitle(R.string.overlap_auto_stick)
        autoStick.setDefaultValue(true)
        screen.addPreference(autoStick)

        val uiMode = ListPreference(context)
        uiMode.key = getString(R.string.key_pref_ui_mode)
        uiMode.setTitle(R.string.ui_mode)
        uiMode.setEntries(R.array.ui_mode_titles)
        uiMode.setEntryValues(R.array.ui_mode_values)
        // ListPreference keeps strings, so the default is the string "-1", which must be in
        // ui_mode_values for the summary to find a title.
        uiMode.setDefaultValue("-1")
        uiMode.summaryProvider = ListPreference.SimpleSummaryProvider.getInstance()
        // PrivacyUtil applies it at the next start
        screen.addPreference(uiMode)

        val dailyRemind = SwitchPreferenceCompat(context)
        dailyRemind.key = SharedPrefDelegate.DAILY_REMIND_KEY
        dailyRemind.setTitle(R.string.daily_remind)
        dailyRemind.setDefaultValue(false)
        // WorkerScheduleTask schedules TodayInHistoryWorker at the next start
        screen.addPreference(dailyRemind)

        preferenceScreen = screen
    }
}
