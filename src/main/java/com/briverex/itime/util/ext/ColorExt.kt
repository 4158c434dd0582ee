/*
 * Colour tweaks that work in HSL or HSV space and put the original alpha back afterwards.
 */
package com.briverex.itime.util.ext

import android.graphics.Color

/**
 * Changes the lightness of a colour: a positive factor moves it toward white, a negative one
 * toward black (0.3f = 30% of the way). Alpha is kept.
 */
fun Int.adjustBrightness(factor: Float): Int {
    val hsl = FloatArray(3)
    androidx.core.graphics.ColorUtils.colorToHSL(this, hsl)
    hsl[2] = if (factor >= 0) {
        // Lightness 0.4 with factor 0.5 becomes 0.4 + 0.6 × 0.5 = 0.7; with -0.5 it becomes 0.2.
        hsl[2] + (1f - hsl[2]) * factor
    } else {
        hsl[2] * (1f + factor)
    }.coerceIn(0f, 1f)
    val rgb = androidx.core.graphics.ColorUtils.HSLToColor(hsl)
    return androidx.core.graphics.ColorUtils.setAlphaComponent(rgb, Color.alpha(this))
}

/**
 * Turns the hue of a colour by the given degrees on the colour wheel. Alpha is kept.
 */
fun Int.adjustHue(degrees: Int): Int {
    val hsv = FloatArray(3)
    Color.colorToHSV(this, hsv)
    // Adding 360 before the second modulo wraps negatives: hue 10 turned by -30 gives 340.
    hsv[0] = ((hsv[0] + degrees) % 360f + 360f) % 360f
    return Color.HSVToColor(Color.alpha(this), hsv)
}
