/*
 * Converts lunar dates using the lunar calendar library and formats Gregorian DateTime values.
 * normalizeLunarDate rolls an overflowing month or day forward recursively until it fits a real
 * month. parseLunarDate turns a Chinese lunar date string into a Lunar using the two month-name
 * tables at the bottom. Both pass negative month numbers to LunarYear.getMonth for leap months.
 */
package com.briverex.itime.util

import com.umeng.umcrash.UMCrash
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

object TimeUtils {
    /**
     * Months above 12 move into the next year; for example, (2023, 14, 5) becomes (2024, 2, 5). A
     * non-leap day past the month's length carries into the next month; for example, day 31 of a
     * 29-day month becomes day 2. A leap-month day is clamped to the month's last day instead.
     */
    fun normalizeLunarDate(
        year: Int,
        month: Int,
        day: Int,
        isLeap: Boolean
    ): com.nlf.calendar.Lunar {
        var normalizedDay = day
        var normalizedMonth = month
        val lunarYear = com.nlf.calendar.LunarYear.fromYear(year)
        var lunarMonth = lunarYear.getMonth(normalizedMonth)
        // A negative month with no matching leap month falls back to the ordinary month of the
        // same number.
        if (lunarMonth == null && normalizedMonth < 1) {
            normalizedMonth = Math.abs(normalizedMonth)
            lunarMonth = lunarYear.getMonth(normalizedMonth)
        }
        if (normalizedMonth > 12) {
            normalizedMonth -= 12
            return normalizeLunarDate(year + 1, normalizedMonth, normalizedDay, isLeap)
        }
        // The inputs are logged as a custom crash log just before the non-null assertion below
        // throws.
        if (lunarMonth == null) {
            UMCrash.generateCustomLog(
                "$year-$normalizedMonth-$normalizedDay-$isLeap",
                "CUSTOM"
            )
        }
        val monthDays = lunarMonth!!.dayCount
        if (isLeap) {
            if (normalizedDay > monthDays) {
                //闰月最大天数超过月天数,直接设置到最大天数
                normalizedDay = monthDays
            }
        } else {
            if (normalizedDay > monthDays) {
                //最大天数超过月天数,进入下一个月
                normalizedDay -= monthDays
                return normalizeLunarDate(year, normalizedMonth + 1, normalizedDay, false)
            }
        }
        return com.nlf.calendar.Lunar(year, normalizedMonth, normalizedDay)
    }

    /**
     * A medium-style date in the locale LocaleHelper currently reports.
     */
    fun formatDate(date: DateTime): String {
        return DateTimeFormat
            .mediumDate()
            .withLocale(LocaleHelper.currentLocale)
            .print(date)
    }

    fun formatTime(dateTime: DateTime): String {
        // Always 24-hour and zero-padded, in the DateTime's own time zone.
        return DateTimeFormat.forPattern("HH:mm").print(dateTime)
    }

    /**
     * Expects year characters, a year separator, an optional 闰, the month name with 月, and a
     * two-character day at the end. Each part is cut from the builder in turn.
     */
    fun parseLunarDate(lunarString: String): com.nlf.calendar.Lunar {
        val stringBuffer = StringBuilder(lunarString)
        val yearSplitIndex = stringBuffer.indexOf(LunarFormat.getYearSeparator())
        if (yearSplitIndex == -1) {
            throw RuntimeException("wrong lunar date format:$lunarString")
        }
        val leapIndex = stringBuffer.indexOf("闰")
        val isLeap = leapIndex > -1
        if (isLeap) {
            // yearSplitIndex was taken before this deletion, so it stays valid only when the
            // marker comes after the separator.
            stringBuffer.delete(leapIndex, leapIndex + 1)
        }
        val yearChineseNumber = stringBuffer.substring(0, yearSplitIndex)
        // Removes the year plus exactly one character for the separator.
        stringBuffer.delete(0, yearSplitIndex + 1)
        val lunarYear =
            yearChineseNumber.toCharArray()
                .map {
                    // Each character's index in LunarUtil.NUMBER becomes decimal digits that are concatenated,
                    // e.g. indices 2, 0, 2, 4 → 2024.
                    com.nlf.calendar.util.LunarUtil.NUMBER.indexOf(it.toString()).toString()
                }
                .reduce { acc, i ->
                    "$acc$i"
                }
                .toInt()
        // The day number is the index of the last two characters in LunarUtil.DAY.
        val lunarDay =
            com.nlf.calendar.util.LunarUtil.DAY.indexOf(
                stringBuffer.substring(stringBuffer.length - 2)
            )
        stringBuffer.delete(stringBuffer.length - 2, stringBuffer.length)
        // If 月 is absent, indexOf returns -1 and deleteCharAt throws.
        val monthNumStr = stringBuffer.deleteCharAt(stringBuffer.indexOf("月")).toString()
        // Month names such as 正 (1), 冬 (11) and 腊 (12) are tried first, then plain numerals such
        // as 十一.
        var lunarMonth = LUNAR_MONTHS.indexOf(monthNumStr)
        if (lunarMonth == -1) {
            lunarMonth = CHINESE_NUMBERS.indexOf(monthNumStr)
        }
        if (lunarMonth == -1) {
            throw RuntimeException("wrong lunar date format:$lunarString")
        }
        val calendarY = com.nlf.calendar.LunarYear(lunarYear)
        // If that year has no leap month with this number, the ordinary month is used instead.
        var month = calendarY.getMonth(if (isLeap) lunarMonth * -1 else lunarMonth)
        if (month == null) {
            month = calendarY.getMonth(lunarMonth)
        }
        return com.nlf.calendar.Lunar(lunarYear, month.month, lunarDay)
    }

    /**
     * The empty entry at index 0 makes each name's index equal its month number.
     */
    private val LUNAR_MONTHS = arrayOf(
        "",
        "正",
        "二",
        "三",
        "四",
        "五",
        "六",
        "七",
        "八",
        "九",
        "十",
        "冬",
        "腊"
    )

    /**
     * Same layout as LUNAR_MONTHS, so an index is the month number.
     */
    private val CHINESE_NUMBERS = arrayOf(
        "",
        "一",
        "二",
        "三",
        "四",
        "五",
        "六",
        "七",
        "八",
        "九",
        "十",
        "十一",
        "十二"
    )
}
