/*
 * Defines the countdown display formats, each with a stored id, maps each one to a Joda
 * PeriodType, cycles through them, and converts them to and from an Int for ObjectBox.
 */
package com.briverex.itime.bean.enumeration

import io.objectbox.converter.PropertyConverter
import org.joda.time.PeriodType

/**
* Y->年
* M->月
* W->周
* D->天
* H->小时
* m->分钟
* s->秒
*/
enum class CountdownFormatType(val id: Int) {

    YDHms(0),// 年天时分秒
    DHms(1),// 天时分秒
    YMDHms(2),//年月天时分秒
    YWDHms(3),//年周天时分秒
    YMWDHms(4),// 年月周天时分秒
    Hms(5),// 时分秒
    ms(6),// 分秒
    s(7);// 秒

    /**
     * Every branch drops milliseconds; ms also drops hours from the time type, leaving only
     * minutes and seconds.
     */
    fun toPeriodType(): PeriodType {
        return when (this) {
            YDHms -> PeriodType.yearDayTime().withMillisRemoved()
            DHms -> PeriodType.dayTime().withMillisRemoved()
            YMDHms -> PeriodType.yearMonthDayTime().withMillisRemoved()
            YWDHms -> PeriodType.yearWeekDayTime().withMillisRemoved()
            YMWDHms -> PeriodType.standard().withMillisRemoved()
            Hms -> PeriodType.time().withMillisRemoved()
            ms -> PeriodType.time().withHoursRemoved().withMillisRemoved()
            s -> PeriodType.seconds().withMillisRemoved()
        }
    }

    companion object {

        /**
         * Moves to the next id, wrapping 7 to 0; without includeHMS it recurses past Hms, ms and
         * s, so YMWDHms (4) tries 5, 6 and 7 before landing on YDHms (0).
         */
        fun nextType(type: CountdownFormatType, includeHMS: Boolean): CountdownFormatType {
            val nextType = valueOf((type.id + 1) % 8)
            return if (!includeHMS && (Hms == nextType || ms == nextType || s == nextType)) {
                nextType(nextType, includeHMS)
            } else {
                nextType
            }
        }

        /**
         * Maps YDHms to 1, DHms to 2 and YMDHms to 0; every other type to its own id.
         */
        fun intValueOf(countdownFormatType: CountdownFormatType): Int {
            // The numbers differ from id for the first three types, so valueOf(intValueOf(YDHms))
            // gives DHms.
            return when (countdownFormatType) {
                YDHms -> 1
                DHms -> 2
                YMDHms -> 0
                YWDHms -> 3
                YMWDHms -> 4
                Hms -> 5
                ms -> 6
                s -> 7
            }
        }

        /**
         * Any id outside 0 to 7 falls back to YDHms instead of throwing.
         */
        fun valueOf(id: Int): CountdownFormatType {
            return when (id) {
                0 -> YDHms
                1 -> DHms
                2 -> YMDHms
                3 -> YWDHms
                4 -> YMWDHms
                5 -> Hms
                6 -> ms
                7 -> s
                else -> YDHms
            }
        }
    }

    /**
     * Stores the id field rather than the ordinal.
     */
    class CountdownFormatTypeConverter : PropertyConverter<CountdownFormatType, Int> {

        override fun convertToEntityProperty(databaseValue: Int?): CountdownFormatType {
            // A null or unmatched stored value reads back as YDHms.
            if (databaseValue == null) return YDHms
            for (value in CountdownFormatType.values()) {
                if (value.id == databaseValue) {
                    return value
                }
            }
            return YDHms
        }

        override fun convertToDatabaseValue(entityProperty: CountdownFormatType?): Int {
            // A null property is written as YDHms's id, 0.
            val property = entityProperty ?: YDHms
            return property.id
        }

    }
}
