/*
 * For each requested period type, computes the share of the current day, week, month or year that
 * is still left. All types are measured from one shared `now`. Results go into a map keyed by
 * type, and unknown types are left out.
 */
package com.briverex.itime.util

import java.util.HashMap
import org.joda.time.DateTime
import org.joda.time.Interval
import org.joda.time.LocalDate
import time.TimeUnits

object TimeProgressUtils {
    /**
     * The week value is seven times the TimeUnits day value.
     */
    private val SECONDS_PER_DAY = TimeUnits.DAY.toFloat()
    private val SECONDS_PER_WEEK = SECONDS_PER_DAY * 7


    /**
     * An empty list gives an empty map, and a repeated type just overwrites its own entry.
     */
    fun getProgressByType(list: List<Int>): HashMap<Int, Float> {
        val progressMap = HashMap<Int, Float>()
        val now = DateTime.now()
        list.forEach { type ->
            val progress = when (type) {
                // Seconds until next midnight over one day; for example, at 18:00 this is 21600 /
                // 86400 = 0.25.
                0 -> {
                    val tomorrow = LocalDate().plusDays(1)
                    val interval = Interval(now, tomorrow.toDateTimeAtStartOfDay())
                    interval.toDuration().standardSeconds / SECONDS_PER_DAY
                }
                1 -> {
                    // Joda numbers Monday as 1 through Sunday as 7, so adding 8 minus that lands
                    // on next Monday; for example, Wednesday noon gives 4.5 / 7 ≈ 0.64.
                    val dayInWeek = now.dayOfWeek
                    val nextWeek = now.plusDays(7 - dayInWeek + 1).toLocalDate()
                    val interval = Interval(now, nextWeek.toDateTimeAtStartOfDay())
                    interval.toDuration().standardSeconds / SECONDS_PER_WEEK
                }
                2 -> {
                    // The real month length is the divisor, so 28- to 31-day months are handled;
                    // for example, 15 April 00:00 gives 16 / 30 ≈ 0.53.
                    val day1Month = DateTime(now.year, now.monthOfYear, 1, 0, 0)
                    val nextMonth = day1Month.plusMonths(1)
                    val totalPeriod = Interval(day1Month, nextMonth)
                    val elapse = Interval(now, nextMonth)
                    elapse.toDuration().standardSeconds.toFloat() / totalPeriod.toDuration().standardSeconds
                }
                3 -> {
                    // The divisor is the actual year length, so leap years count 366 days.
                    val yearStart = DateTime(now.year, 1, 1, 0, 0)
                    val nextYear = yearStart.plusYears(1)
                    val totalPeriod = Interval(yearStart, nextYear)
                    val elapse = Interval(now, nextYear)
                    elapse.toDuration().standardSeconds.toFloat() / totalPeriod.toDuration().standardSeconds
                }
                else -> {
                    // Skips the map insertion for any type other than 0 to 3.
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
