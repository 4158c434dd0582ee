/*
 * Supplies the character placed after the year in a lunar date.
 */
package com.briverex.itime.util

/**
 * Lunar dates are written as year, "年", month and day, e.g. 二〇二四年冬月初五.
 */
object LunarFormat {
    fun getYearSeparator(): String = "年"
}
