package com.briverex.itime.util

import java.util.HashMap
import org.joda.time.c
import org.joda.time.k_2
import org.joda.time.t_2

object TimeProgressUtils {
    /**
     * 24 × 60 × 60 = 86400 seconds, so a week is 604800.
     */
    private val SECONDS_PER_DAY = 24f * 60f * 60f
    private val SECONDS_PER_WEEK = SECONDS_PER_DAY * 7


    fun getProgressByType(list: List<Int>): HashMap<Int, Float> {
        val progressMap = HashMap<Int, Float>()
        // Read once, so every type in one call is measured from the same instant.
        val now = c.i1()
        // Types 0 to 3 produce a Float fraction. Other values are skipped, so the map holds only
        // known keys.
        list.forEach { type ->
            val progress = when (type) {
                0 -> {
                    val tomorrow = t_2().E0(1)
                    val interval = k_2(now, tomorrow.i1())
                    // Divides by a Float constant, e.g. 43200 / 86400 = 0.5.
                    interval.C0().n0() / SECONDS_PER_DAY
                }
                1 -> {
                    val dayInWeek = now.h0()
                    val nextWeek = now.z1(7 - dayInWeek + 1).Y1()
                    val interval = k_2(now, nextWeek.i1())
                    interval.C0().n0() / SECONDS_PER_WEEK
                }
                2 -> {
                    val day1Month = c(now.year, now.monthOfYear, 1, 0, 0)
                    val nextMonth = day1Month.G1(1)
                    val totalPeriod = k_2(day1Month, nextMonth)
                    val elapse = k_2(now, nextMonth)
                    // toFloat comes before the division so a partial period doesn't truncate to 0.
                    elapse.C0().n0().toFloat() / totalPeriod.C0().n0()
                }
                3 -> {
                    val day1Month = c(now.year, 1, 1, 0, 0)
                    val nextMonth = day1Month.K1(1)
                    val totalPeriod = k_2(day1Month, nextMonth)
                    val elapse = k_2(now, nextMonth)
                    elapse.C0().n0().toFloat() / totalPeriod.C0().n0()
                }
                else -> {
                    // Acts like continue: this type gets no entry.
                    return@forEach
                }
            }
            progressMap[type] = progress
        }
        return progressMap
    }

    fun getSecondsPerDay(): Float {
        return SECONDS_PER_DAY
    }

    fun getSecondsPerWeek(): Float {
        return SECONDS_PER_WEEK
    }
}
