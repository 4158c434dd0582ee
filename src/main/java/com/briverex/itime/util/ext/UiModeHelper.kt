/*
 * Passes the chosen night mode to AppCompatDelegate, which applies it process-wide and recreates
 * running AppCompat activities when it changes.
 */
package com.briverex.itime.util.ext

import androidx.appcompat.app.AppCompatDelegate

object UiModeHelper {
    /**
     * Applies the UI mode chosen in the settings: an AppCompatDelegate night mode such as
     * MODE_NIGHT_FOLLOW_SYSTEM (-1), MODE_NIGHT_NO (1) or MODE_NIGHT_YES (2).
     */
    fun applyUiMode(mode: Int) {
        AppCompatDelegate.setDefaultNightMode(mode)
    }
}
