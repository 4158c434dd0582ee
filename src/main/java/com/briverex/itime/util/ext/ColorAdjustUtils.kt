/*
 * Scales a colour's alpha and keeps its RGB.
 */
package com.briverex.itime.util.ext

import android.graphics.Color
import kotlin.math.roundToInt

/**
 * 颜色调整
 */
object ColorAdjustUtils {

    /**
     * 按比例调整透明度：factor 0.3 把不透明的颜色变为 30% 不透明。
     */
    fun adjustAlpha(color: Int, factor: Float): Int {
        // Clamped so a factor above 1 can't pass 255: alpha 200 with 1.5 gives 255.
        val alpha = (Color.alpha(color) * factor).roundToInt().coerceIn(0, 255)
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color))
    }
}
