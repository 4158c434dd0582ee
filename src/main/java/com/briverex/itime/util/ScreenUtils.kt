/*
 * Stateless screen and display helpers. Size and density conversions all read the system
 * DisplayMetrics on each call, so they follow the current system values without caching. The other
 * members cover display-cutout safe insets, briefly waking the screen, loading a Rect saved as
 * JSON in default preferences, dark-mode and auto-rotate checks, and mapping a boolean to a View
 * visibility.
 */
package com.briverex.itime.util

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Rect
import android.os.Build
import android.os.PowerManager
import android.provider.Settings
import android.util.DisplayMetrics
import android.view.View
import androidx.preference.PreferenceManager
import com.briverex.itime.api.utils.GsonUtil

object ScreenUtils {
    /**
     * Re-read on every access from Resources.getSystem(), so app-level configuration overrides are
     * not reflected.
     */
    private val displayMetrics: DisplayMetrics
        get() = Resources.getSystem().displayMetrics

    val screenWidth: Int
        get() = displayMetrics.widthPixels

    val screenHeight: Int
        get() = displayMetrics.heightPixels

    /**
     * Adding 0.5 before truncation rounds to the nearest pixel; for example, 10dp at density 2.75
     * gives 27.5 + 0.5 = 28.
     */
    fun dp2px(dp: Float): Int {
        val scale = displayMetrics.density
        return (dp * scale + 0.5f).toInt()
    }

    /**
     * Same rounding in reverse; for example, 100px at density 2.75 gives 36.36 + 0.5, which
     * truncates to 36.
     */
    fun px2dp(px: Float): Int {
        val scale = displayMetrics.density
        return (px / scale + 0.5f).toInt()
    }

    /**
     * scaledDensity includes the user's font scale; for example, 42px at 3.45 gives 12.17 + 0.5,
     * which truncates to 12.
     */
    fun px2sp(px: Float): Int {
        val fontScale = Resources.getSystem().displayMetrics.scaledDensity
        return (px / fontScale + 0.5f).toInt()
    }

    /**
     * Every path returns a non-null Rect despite the nullable type. Below Android P, before the
     * decor view has insets, or when there is no cutout, the result is all zeros.
     */
    @SuppressLint("NewApi")
    fun getSafeInsets(activity: Activity): Rect? {
        var rect = Rect()
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return rect
        }
        val rootWindowInsets =
            activity.window.decorView.rootWindowInsets
                ?: return rect
        val displayCutout = rootWindowInsets.displayCutout
        if (displayCutout != null) {
            rect.set(
                displayCutout.safeInsetLeft, displayCutout.safeInsetTop, displayCutout.safeInsetRight,
                displayCutout.safeInsetBottom
            )
        }
        return rect
    }

    //让屏幕亮起来
    fun wakeUpScreen(context: Context) {
        val powerManager =
            context.getSystemService(Context.POWER_SERVICE) as PowerManager
        // ACQUIRE_CAUSES_WAKEUP makes acquiring the lock turn the screen on instead of only
        // keeping it on.
        val wakeLock = powerManager.newWakeLock(
            PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                or PowerManager.ACQUIRE_CAUSES_WAKEUP, "iTime:alert"
        )
        // The timeout releases the lock after 10000 ms; no reference is kept, so it cannot be
        // released earlier.
        wakeLock.acquire(10000)
    }

    //读取已保存的 Rect
    fun getSavedRect(context: Context): Rect? {
        val sp = PreferenceManager.getDefaultSharedPreferences(context)
        val json = sp.getString("Quu7ooth", "")
        // A missing or empty stored value yields null; otherwise Gson fills the Rect's left, top,
        // right and bottom from the JSON.
        return if (json.isNullOrEmpty()) {
            null
        } else GsonUtil.getGson().fromJson(json, Rect::class.java)
    }

    fun isDarkMode(): Boolean {
        val mode = Resources.getSystem().configuration.uiMode
        // The mask keeps only the night bits; for example, uiMode 0x21 gives 0x21 and 0x30 = 0x20,
        // which is UI_MODE_NIGHT_YES.
        return (mode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
    }

    fun toVisibility(visible: Boolean): Int {
        // GONE rather than INVISIBLE, so a hidden view also gives up its layout space.
        return if (visible) View.VISIBLE else View.GONE
    }

    fun isAutoRotateOn(contentResolver: ContentResolver): Boolean {
        // A missing setting defaults to 0 and counts as off.
        return Settings.System.getInt(contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0) == 1
    }

}
