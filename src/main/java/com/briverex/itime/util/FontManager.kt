/*
 * Keeps one process-wide holder for typefaces read from the app's assets, caching each load that
 * succeeds by its asset path so later lookups skip file access. init must run before instance is
 * read, and it builds the holder around the context's AssetManager. loadTypeface and preloadFonts
 * fill the shared cache. Assigning currentTypeface pushes the new value to every registered
 * listener in turn.
 */
package com.briverex.itime.util

import android.content.Context
import android.content.res.AssetManager
import android.graphics.Typeface
import java.util.HashMap
import java.util.HashSet

/**
 * Holds typefaces loaded from assets and tells registered listeners when currentTypeface is set.
 * Only one instance exists, created by init.
 */
class FontManager private constructor(private val assets: AssetManager) {

    /**
     * Keyed by asset path. Only loads that did not throw are stored, so a path that failed is
     * tried again on the next call.
     */
    private val typefaceCache: MutableMap<String, Typeface?> = HashMap()

    /**
     * A set, so registering the same listener twice keeps one entry, and it is notified once per
     * change. It is held until removeListener is called.
     */
    private val listeners: MutableSet<FontChangeListener> = HashSet()


    /**
     * Starts as the platform default. The setter stores the value before notifying, so a listener
     * that reads currentTypeface inside its callback sees the new one. Every assignment notifies,
     * even when the value is unchanged.
     */
    var currentTypeface = Typeface.DEFAULT
        set(currentTypeface) {
            field = currentTypeface
            for (listener in listeners) {
                listener.onTypefaceChanged(currentTypeface)
            }
        }


    fun addListener(listener: FontChangeListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: FontChangeListener) {
        listeners.remove(listener)
    }


    interface FontChangeListener {
        fun onTypefaceChanged(newTypeface: Typeface)
    }


    /**
     * Loads a typeface from the assets and caches it; returns null if loading fails.
     */
    fun loadTypeface(asset: String): Typeface? {
        // The DEFAULT_ASSET key returns the platform default directly and never touches the cache
        // or the asset manager.
        if (DEFAULT_ASSET == asset) {
            return Typeface.DEFAULT
        }
        // Checks for the key rather than a non-null get, so a stored entry is returned exactly as
        // cached.
        if (typefaceCache.containsKey(asset)) {
            return typefaceCache[asset]
        }
        var typeface: Typeface?
        try {
            typeface = Typeface.createFromAsset(assets, asset)
            typefaceCache[asset] = typeface
        } catch (e: Exception) {
            typeface = null
            e.printStackTrace()
        }
        return typeface
    }

    /**
     * Loads a fixed list of 20 paths. Paths already cached are not read again. The cache map
     * itself is returned, not a copy, so the caller sees later loads. Fonts that failed have no
     * entry.
     */
    fun preloadFonts(): MutableMap<String, Typeface?> {
        val fonts = mutableListOf<String>()
        fonts.add(FUTURA_BOOK)
        fonts.add(BALSAMIQ_SANS)
        fonts.add(FRIED_CHURROS)
        fonts.add(FASTER_ONE)
        fonts.add(DIGITAL_7_MONO)
        fonts.add(MAJOR_MONO_DISPLAY)
        fonts.add(MONOFETT)
        fonts.add(MONOTON)
        fonts.add(NIXIE_ONE)
        fonts.add(OLDENBURG)
        fonts.add(ORBITRON)
        fonts.add(PERMANENT_MARKER)
        fonts.add(RIBEYE_MARROW)
        fonts.add(SHADOWS_INTO_LIGHT)
        fonts.add(VIBES)
        fonts.add(ZCOOL_KUAILE)
        fonts.add(ZILLA_SLAB_HIGHLIGHT)
        fonts.add(VAST_SHADOW)
        fonts.add(SHADOWS_INTO_LIGHT_TWO)
        fonts.add(TIMEBURNER_BOLD)
        for (font in fonts) {
            loadTypeface(font)
        }
        return typefaceCache
    }

    companion object {

        /**
         * Set only by init. Each init call replaces the holder with a new one that has an empty
         * cache and no listeners.
         */
        private var current: FontManager? = null

        /**
         * Throws until init has run.
         */
        val instance: FontManager
            get() = if (current != null) current!! else throw RuntimeException("instance is null, please call init() first")

        /**
         * These are asset-relative paths given to createFromAsset. BIG_SHOULDERS and
         * KOLLEKTIF_BOLD are not in the preload list and load only on demand. FUTURA_BOOK_COPY has
         * the same path as FUTURA_BOOK, so both share one cache entry.
         */
        const val BIG_SHOULDERS = "fonts/big_shoulders.ttf"
        const val DEFAULT_ASSET = "-1"
        const val FUTURA_BOOK = "fonts/futura_book.ttf"
        const val BALSAMIQ_SANS = "fonts/balsamiq_sans.ttf"
        const val FRIED_CHURROS = "fonts/fried_churros.ttf"
        const val FASTER_ONE = "fonts/faster_one.ttf"
        const val DIGITAL_7_MONO = "fonts/digital_7_mono.ttf"
        const val FUTURA_BOOK_COPY = "fonts/futura_book.ttf"
        const val KOLLEKTIF_BOLD = "fonts/kollektif_bold.ttf"
        const val MAJOR_MONO_DISPLAY = "fonts/major_mono_display.ttf"
        const val MONOFETT = "fonts/monofett.ttf"
        const val MONOTON = "fonts/monoton.ttf"
        const val NIXIE_ONE = "fonts/nixie_one.ttf"
        const val OLDENBURG = "fonts/oldenburg.ttf"
        const val ORBITRON = "fonts/orbitron.ttf"
        const val PERMANENT_MARKER = "fonts/permanent_marker.ttf"
        const val RIBEYE_MARROW = "fonts/ribeye_marrow.ttf"
        const val SHADOWS_INTO_LIGHT = "fonts/shadows_into_light.ttf"
        const val VIBES = "fonts/vibes.ttf"
        const val ZCOOL_KUAILE = "fonts/zcool_kuaile.ttf"
        const val ZILLA_SLAB_HIGHLIGHT = "fonts/zilla_slab_highlight.ttf"

        const val VAST_SHADOW = "fonts/vast_shadow.ttf"
        const val SHADOWS_INTO_LIGHT_TWO = "fonts/shadows_into_light_two.ttf"
        const val TIMEBURNER_BOLD = "fonts/timeburner_bold.ttf"


        fun init(context: Context) {
            current = FontManager(context.assets)
        }
    }

}
