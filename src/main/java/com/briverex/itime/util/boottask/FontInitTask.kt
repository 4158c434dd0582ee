/*
 * Startup task that restores the user's chosen font on the main thread: it initialises
 * FontManager, reads the saved font path from default preferences and makes the loaded typeface
 * current.
 */
package com.briverex.itime.util.boottask

import androidx.preference.PreferenceManager
import com.briverex.itime.util.FontManager
import startup.StartupTask

class FontInitTask : StartupTask() {
    override fun runOnMainThread(): Boolean {
        return true
    }

    override fun run() {
        val config = PreferenceManager.getDefaultSharedPreferences(context)
        FontManager.init(context)
        // Falls back to the bundled Futura Book asset when no font path is stored.
        val cacheFont = config.getString("Ab0kiphi", "fonts/futura_book.ttf")!!
        FontManager.instance.loadTypeface(cacheFont)
            .let { typeface ->
                FontManager.instance.currentTypeface = typeface
            }
    }
}
