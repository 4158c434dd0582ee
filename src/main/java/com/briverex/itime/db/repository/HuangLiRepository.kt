/*
 * Reads and maintains per-day almanac records whose date is stored as start-of-day milliseconds.
 * Lookups, festival and vacation queries all compare against that form. The first-day and last-day
 * helpers scan a date window around a vacation day found by findNextVacation.
 */
package com.briverex.itime.db.repository

import com.briverex.itime.bean.Huangli
import com.briverex.itime.bean.Huangli_
import com.briverex.itime.db.DBBox
import io.objectbox.query.QueryBuilder
import org.joda.time.LocalDate

object HuangLiRepository {
    private fun getBox() = DBBox.huangLiBox
    fun exists(id: Long) = getBox().contains(id)
    /**
     * Matches the exact millisecond of the date's start of day in the default zone, so a record
     * stored with another time of day is not found.
     */
    fun findByDate(date: LocalDate): Huangli? {
        val list = getBox()
            .query()
            .equal(Huangli_.localDate, date.toDateTimeAtStartOfDay().millis)
            .build()
            .find()

        if (list.isEmpty()) return null
        if (list.size == 1) return list[0]

        // duplicate entries for one date: clear them all
        var target = list.firstOrNull()
        list.forEach {
            getBox().remove(it)
        }
        return target
    }

    /**
     * Festival must be non-null and not equal to the empty string; results start today and run in
     * ascending date order.
     */
    fun findNextFestivals(): MutableList<Huangli> {
        val today = LocalDate.now()
        return getBox().query()
            .greaterOrEqual(Huangli_.localDate, today.toDateTimeAtStartOfDay().millis)
            .notNull(Huangli_.festival)
            .notEqual(Huangli_.festival, "", QueryBuilder.StringOrder.CASE_INSENSITIVE)
            .order(Huangli_.localDate)
            .build()
            .find()
    }

    fun findNextVacation(): Huangli? {
        val today = LocalDate.now()
        // Ordered by date, so the first match is the next vacation day.
        return getBox().query()
            .greaterOrEqual(Huangli_.localDate, today.toDateTimeAtStartOfDay().millis)
            .equal(Huangli_.status, 1L)
            .notEqual(Huangli_.term, "", QueryBuilder.StringOrder.CASE_INSENSITIVE)
            .order(Huangli_.localDate)
            .build()
            .find().firstOrNull()
    }

    /**
     * Scans the seven days before the given day through that day, in date order. Example: for Oct
     * 5 the window is Sep 28–Oct 5; if the earliest status-1 entry is Oct 1 at index 3, Oct 1 is
     * returned. If none is found or it sits at index 0, the input is returned.
     */
    fun findVacationFirstDay(huangli: Huangli): Huangli {
        val startDay = huangli.localDate.minusDays(7)
        val endDay = huangli.localDate
        val list = getBox().query()
            .greaterOrEqual(Huangli_.localDate, startDay.toDateTimeAtStartOfDay().millis)
            .lessOrEqual(Huangli_.localDate, endDay.toDateTimeAtStartOfDay().millis)
            .order(Huangli_.localDate)
            .build()
            .find()
        val index = list.indexOfFirst { it.status == 1 }
        return if (index == -1 || index == 0) huangli else list[index]
    }

    /**
     * Scans from the given day to fifteen days later and returns the entry just before the first
     * non-status-1 one. Example: Oct 1–7 are status 1 and Oct 8 is not (index 7), so Oct 7 is
     * returned. Indexes count stored rows, not calendar days.
     */
    fun findVacationLastDay(huangli: Huangli): Huangli {
        val startDay = huangli.localDate
        val endDay = huangli.localDate.plusDays(15)
        val list = getBox().query()
            .greaterOrEqual(Huangli_.localDate, startDay.toDateTimeAtStartOfDay().millis)
            .lessOrEqual(Huangli_.localDate, endDay.toDateTimeAtStartOfDay().millis)
            .order(Huangli_.localDate)
            .build()
            .find()
        val index = list.indexOfFirst { it.status != 1 }
        return if (index == -1 || index == 0) huangli else list[index - 1]
    }

    fun get(id: Long): Huangli? = getBox().get(id)
    fun put(huangli: Huangli) {
        getBox().put(huangli)
    }
    fun removeAll() = getBox().removeAll()
    /**
     * Returns how many records were deleted.
     */
    fun removeByDate(date: LocalDate): Long {
        return getBox().query()
            .equal(Huangli_.localDate, date.toDateTimeAtStartOfDay().millis)
            .build()
            .remove()
    }
}
