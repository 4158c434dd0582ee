/*
 * Stores and queries focus spans in ObjectBox, tied to a moment by momentId. Every per-moment read
 * goes through findStartedSince with a different lower bound on startAt. Sync state is tracked by
 * the sync flag and the uuid.
 */
package repository

import com.briverex.itime.bean.TimeSpan
import com.briverex.itime.bean.TimeSpan_
import com.briverex.itime.db.DBBox
import io.objectbox.query.QueryBuilder
import org.joda.time.DateTime
import org.joda.time.DateTimeConstants
import org.joda.time.LocalDate

/**
 * Repository for the focus time spans recorded for moments.
 */
object TimeSpanRepository {

    /**
     * Looked up from DBBox on each access.
     */
    private val box get() = DBBox.timeSpanBox

    // ========== Query Operations ==========

    fun findAll(): MutableList<TimeSpan> = box.all

    /**
     * All spans of a moment, latest first.
     */
    fun findByMomentId(momentId: Long): MutableList<TimeSpan> = findStartedSince(momentId, null)

    fun findAllByMomentId(momentId: Long): MutableList<TimeSpan> = findByMomentId(momentId)

    fun getTimeSpans(momentId: Long): MutableList<TimeSpan> = findByMomentId(momentId)

    /**
     * Spans of a moment started in the last 30 days.
     */
    fun findRecentByMomentId(momentId: Long): MutableList<TimeSpan> =
        findStartedSince(momentId, DateTime.now().minusDays(30))

    /**
     * Spans of a moment started today.
     */
    fun getTodayTimeSpans(momentId: Long): MutableList<TimeSpan> =
        findStartedSince(momentId, LocalDate.now().toDateTimeAtStartOfDay())

    /**
     * Spans of a moment started this week (from Monday).
     */
    fun getWeekTimeSpans(momentId: Long): MutableList<TimeSpan> = findStartedSince(
        momentId,
        LocalDate.now().withDayOfWeek(DateTimeConstants.MONDAY).toDateTimeAtStartOfDay()
    )

    /**
     * since null means no lower bound; otherwise the bound is inclusive and compared as epoch
     * milliseconds. For the week, on a Sunday withDayOfWeek(MONDAY) gives the Monday six days
     * earlier, never the next one. The 30-day bound is counted from the current instant, not from
     * midnight.
     */
    private fun findStartedSince(momentId: Long, since: DateTime?): MutableList<TimeSpan> {
        val builder = box.query().equal(TimeSpan_.momentId, momentId)
        if (since != null) builder.greaterOrEqual(TimeSpan_.startAt, since.millis)
        return builder.orderDesc(TimeSpan_.startAt).build().find()
    }

    /**
     * Spans not on the server yet.
     */
    fun findUnSync(): MutableList<TimeSpan> {
        return box.query()
            .equal(TimeSpan_.sync, false)
            .build()
            .find()
    }

    /**
     * A null uuid is looked up as an empty string, and the count is done inside the query.
     */
    fun exists(uuid: String?): Boolean {
        return box.query()
            .equal(TimeSpan_.uuid, uuid ?: "", QueryBuilder.StringOrder.CASE_SENSITIVE)
            .build()
            .count() > 0
    }

    // ========== Write Operations ==========

    fun save(timeSpan: TimeSpan): Long = box.put(timeSpan)

    fun insert(timeSpan: TimeSpan): Long = save(timeSpan)

    fun update(timeSpan: TimeSpan): Long = save(timeSpan)

    fun deleteById(id: Long) {
        box.remove(id)
    }

    fun delete(timeSpan: TimeSpan) {
        box.remove(timeSpan)
    }

    /**
     * Delete the spans with this uuid.
     */
    fun delete(uuid: String?) {
        // Every span with this uuid is removed inside the query, and null is treated as an empty
        // string.
        box.query()
            .equal(TimeSpan_.uuid, uuid ?: "", QueryBuilder.StringOrder.CASE_SENSITIVE)
            .build()
            .remove()
    }
}
