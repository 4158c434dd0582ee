/*
 * Converts dp to pixels through ScreenUtils.dp2px, both as an object and as Int extensions.
 */
package com.briverex.itime.util.ext

import com.briverex.itime.util.ScreenUtils

/**
 * dp 与 px 换算
 */
object DensityExt {
    /**
     * dp and dpToPx give the same result.
     */
    fun dp(value: Int): Int = ScreenUtils.dp2px(value.toFloat())

    fun dpToPx(value: Int): Int = ScreenUtils.dp2px(value.toFloat())
}

/**
 * This many dp in pixels, e.g. 40.dp.
 */
val Int.dp: Int
    get() = ScreenUtils.dp2px(this.toFloat())

/**
 * This many dp in pixels as a float, e.g. 28.dp2Px.
 */
val Int.dp2Px: Float
    get() = ScreenUtils.dp2px(this.toFloat()).toFloat()
