/*
 * Reads the chosen card animation style from the default shared preferences, falling back to the
 * info-area breathing style when nothing is stored.
 */
package com.briverex.itime.util

import android.content.Context
import androidx.preference.PreferenceManager

/**
 * 日子卡片的动画样式：信息区呼吸灯、倒计时呼吸灯或无动画
 */
object AnimationSettings {

    const val KEY = "animation_style"

    const val STYLE_INFO_BREATHING = "yo9equeDa"
    const val STYLE_COUNTDOWN_BREATHING = "AhNg8ohn"
    const val STYLE_NONE = "none"
    const val DEFAULT_STYLE = STYLE_INFO_BREATHING

    /**
     * In the order of R.array.animation_style_titles.
     */
    fun styleKeys(): Array<CharSequence> = arrayOf(STYLE_INFO_BREATHING, STYLE_COUNTDOWN_BREATHING, STYLE_NONE)

    /**
     * A missing key returns DEFAULT_STYLE, and the elvis also turns a null result into
     * DEFAULT_STYLE, so callers always get a non-null key.
     */
    fun getStyleKey(context: Context): String {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(KEY, DEFAULT_STYLE)
            ?: DEFAULT_STYLE
    }
}
