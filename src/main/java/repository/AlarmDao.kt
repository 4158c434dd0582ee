package repository

import com.briverex.itime.bean.Alarm
import com.briverex.itime.bean.Alarm_
import com.briverex.itime.bean.Moment_
import com.briverex.itime.db.DBBox
import io.objectbox.query.QueryBuilder

/**
 * Data Access Object for Alarm entity.
 */
object AlarmDao {

    // ========== Query Operations ==========

    /**
     * Returns all alarms in the database.
     */
    fun getAll(): List<Alarm> {
        return DBBox.alarmBox.all
    }

    /**
     * Get an alarm by its ID.
     * @param id The alarm ID
     * @return The alarm, or null if not found
     */
    fun getById(id: Long): Alarm? {
        return DBBox.alarmBox.get(id)
    }

    /**
     * Find the alarm associated with a specific moment.
     * @param momentId The ID of the moment
     * @return The associated alarm, or null if none exists
     */
    fun findByMomentId(momentId: Long?): Alarm? {
        // ObjectBox ids start at 1, so a null or smaller id can match no stored moment.
        if (momentId == null || momentId < 1) return null
        val builder = DBBox.alarmBox.query()
        // The link condition applies to the alarm query built below
        builder.link(Alarm_.moment)
            .equal(Moment_.id, momentId)
        // findUnique throws when more than one alarm links to the moment, so each moment is
        // expected to have at most one alarm.
        return builder
            .build()
            .findUnique()
    }

    /**
     * Find the alarm associated with a specific moment by UUID.
     * @param uuid The UUID of the moment
     * @return The associated alarm, or null if none exists
     */
    fun findByMomentUuid(uuid: String): Alarm? {
        val builder = DBBox.alarmBox.query()
        // The UUID must match exactly, including letter case.
        builder.link(Alarm_.moment)
            .equal(Moment_.uuid, uuid, QueryBuilder.StringOrder.CASE_SENSITIVE)
        return builder
            .build()
            .findUnique()
    }

    /**
     * Get the first alarm in the database.
     */
    fun findFirst(): Alarm? {
        // Loads every alarm to take one; returns null when the box is empty.
        return DBBox.alarmBox.all.firstOrNull()
    }

    /**
     * Get the last alarm in the database.
     */
    fun findLast(): Alarm? {
        return DBBox.alarmBox.all.lastOrNull()
    }

    // ========== Write Operations ==========

    /**
     * Save an alarm to the database.
     * @param alarm The alarm to save
     * @return The alarm ID
     */
    fun save(alarm: Alarm): Long {
        // put inserts when the id is 0 and updates otherwise, writing the assigned id back into
        // the alarm.
        return DBBox.alarmBox.put(alarm)
    }

    /**
     * Delete an alarm from the database.
     * @param alarm The alarm to delete
     * @return True if deleted successfully
     */
    fun delete(alarm: Alarm): Boolean {
        return DBBox.alarmBox.remove(alarm)
    }

    /**
     * Delete all alarms.
     */
    fun deleteAll() {
        DBBox.alarmBox.removeAll()
    }

    /**
     * Delete alarm associated with a specific moment.
     * @param momentId The ID of the moment
     * @return Number of deleted alarms
     */
    fun deleteByMomentId(momentId: Long): Long {
        // Same id guard as findByMomentId; the result is the number of alarms removed, so 0 means
        // none were linked.
        if (momentId < 1) return 0
        val builder = DBBox.alarmBox.query()
        builder.link(Alarm_.moment)
            .equal(Moment_.id, momentId)
        return builder
            .build()
            .remove()
    }
}
