/*
 * Reads and writes Moment rows in the ObjectBox store. Queries filter on deleteAt and archivedAt
 * and order by position. save fills the timestamps and the derived dateTime before every put.
 * needUpdate flags rows for upload: getNeedUploadMoments reads it and markUploaded clears it. The
 * one-line aliases forward to a few base methods, so changing a base method changes every alias.
 */
package repository

import com.briverex.itime.api.result.enums.MomentType
import com.briverex.itime.bean.Moment
import com.briverex.itime.bean.Moment_
import com.briverex.itime.db.DBBox
import com.briverex.itime.util.ext.nextTime
import io.objectbox.query.QueryBuilder
import org.joda.time.DateTime
import org.joda.time.LocalTime

/**
 * Repository for Moment entity operations.
 *
 * "Normal" moments are neither deleted nor archived; deleted moments (deleteAt set) stay stored
 * until they are synced and are left out of every list but findAll and the upload queue.
 */
object MomentRepository {

    private val box get() = DBBox.momentBox

    // ========== Query Operations ==========

    /**
     * Every stored moment, deleted ones included.
     */
    fun findAll(): MutableList<Moment> = box.all

    fun findAllMoments(): MutableList<Moment> = findAll()

    fun getAll(): MutableList<Moment> = findAll()

    /**
     * Moments that are not deleted, archived ones included.
     */
    fun getAllMoments(): MutableList<Moment> {
        // Sorted by position ascending; TaskRepository.refreshAll walks this list.
        return box.query()
            .isNull(Moment_.deleteAt)
            .order(Moment_.position)
            .build()
            .find()
    }

    /**
     * Moments that are neither deleted nor archived, in list order.
     */
    fun getNormalMoments(): MutableList<Moment> {
        // Both null checks must hold, so a moment with either timestamp set is left out.
        // currentMoment and the notification, pinned, shortcut and valid-until lists all start
        // from this query.
        return box.query()
            .isNull(Moment_.deleteAt)
            .isNull(Moment_.archivedAt)
            .order(Moment_.position)
            .build()
            .find()
    }

    fun findMoments(): MutableList<Moment> = getNormalMoments()

    /**
     * Archived moments that are not deleted, latest archived first.
     */
    fun getArchivedMoments(): MutableList<Moment> {
        return box.query()
            .isNull(Moment_.deleteAt)
            .notNull(Moment_.archivedAt)
            .orderDesc(Moment_.archivedAt)
            .build()
            .find()
    }

    /**
     * The first normal moment, or null when there is none.
     */
    fun currentMoment(): Moment? = getNormalMoments().firstOrNull()

    /**
     * Get a moment by its ID. ObjectBox ids start at 1 and Box.get rejects 0, the target id of an
     * alarm whose moment is gone, so a smaller id finds nothing.
     * @return The moment, or null if not found
     */
    fun findById(id: Long): Moment? = if (id > 0) box.get(id) else null

    fun getMomentById(id: Long): Moment? = findById(id)

    fun findMomentById(id: Long): Moment? = findById(id)

    fun findMoment(id: Long): Moment? = findById(id)

    /**
     * The first moment with this uuid (exact match); uuids may repeat, see deleteDuplicates.
     */
    fun findByUuid(uuid: String?): Moment? {
        // A null uuid is searched as an empty string, so it matches rows whose uuid is empty.
        return box.query()
            .equal(Moment_.uuid, uuid ?: "", QueryBuilder.StringOrder.CASE_SENSITIVE)
            .build()
            .findFirst()
    }

    fun getByUuid(uuid: String?): Moment? = findByUuid(uuid)

    fun getMomentByUuid(uuid: String?): Moment? = findByUuid(uuid)

    fun existsByUuid(uuid: String?): Boolean = findByUuid(uuid) != null

    /**
     * The moment imported from the calendar event with this uid.
     */
    fun findByUid(uid: String): Moment? {
        // There is no deleteAt filter, so a deleted calendar moment is still found.
        return box.query()
            .equal(Moment_.icsEventUID, uid, QueryBuilder.StringOrder.CASE_SENSITIVE)
            .build()
            .findFirst()
    }

    /**
     * All not deleted moments of a type, archived ones included.
     */
    fun findByType(type: MomentType): MutableList<Moment> {
        return box.query()
            .isNull(Moment_.deleteAt)
            .equal(Moment_.type, type.name, QueryBuilder.StringOrder.CASE_SENSITIVE)
            .order(Moment_.position)
            .build()
            .find()
    }

    /**
     * Normal moments of a type.
     */
    fun getMomentsByType(type: MomentType): MutableList<Moment> {
        // findByType keeps archived moments; the isEnabled filter, applied in memory after the
        // query, removes them.
        return findByType(type).filter { it.isEnabled }.toMutableList()
    }

    fun isMomentOfType(id: Long, type: MomentType): Boolean = findById(id)?.type == type

    /**
     * True when the moment exists and is neither deleted nor archived.
     */
    fun isValidTarget(id: Long): Boolean = findById(id)?.isEnabled == true

    /**
     * Normal moments shown in the notification bar.
     */
    fun findNotificationMoments(): MutableList<Moment> {
        return getNormalMoments().filter { it.isShowNotification }.toMutableList()
    }

    /**
     * Normal moments pinned to the floating window.
     */
    fun getPinnedMoments(): MutableList<Moment> {
        return getNormalMoments().filter { it.isOverlap }.toMutableList()
    }

    fun getPins(): MutableList<Moment> = getPinnedMoments()

    /**
     * Moments changed locally and not uploaded yet, deleted ones included.
     */
    fun getNeedUploadMoments(): MutableList<Moment> {
        // There is no deleteAt or archivedAt filter, so a deletion waiting to be synced is sent
        // too.
        return box.query()
            .equal(Moment_.needUpdate, true)
            .build()
            .find()
    }

    /**
     * The latest next time of the normal moments in epoch milliseconds, 0 when there is none.
     */
    fun getValidUntil(): Long {
        // Only moments with a targetDate count, and the result is the largest nextTime. For
        // example, two moments next due at 1000 and 5000 give 5000. An empty list makes
        // maxOfOrNull return null, which becomes 0.
        return getNormalMoments().filter { it.targetDate != null }.maxOfOrNull { it.nextTime().millis } ?: 0L
    }

    /**
     * Count of the moments that are not deleted.
     */
    fun count(): Long {
        return box.query()
            .isNull(Moment_.deleteAt)
            .build()
            .count()
    }

    fun getMomentCount(): Long = count()

    fun countItems(): Long = count()

    fun countRecords(): Long = count()

    /**
     * Count of the normal moments that have a launcher shortcut.
     */
    fun countShortcuts(): Long = getNormalMoments().count { it.isShowShortcut }.toLong()

    // ========== Write Operations ==========

    /**
     * Save a moment (insert or update). A new moment gets createAt; with touch, updateAt becomes
     * now (moments copied from the cloud are saved without touch, keeping the cloud's updateAt).
     * dateTime becomes the chosen date (sourceSolarDate, else solarDate) at the moment's time,
     * midnight without one, or null without a date. A moment without an image (one from the server
     * too) keeps an empty image, which the image upload reads as a path.
     * @return The moment ID
     */
    fun save(moment: Moment, touch: Boolean = true): Long {
        // One timestamp serves the whole call, so a new moment saved with touch gets equal
        // createAt and updateAt.
        val now = DateTime.now()
        if (moment.createAt == null) moment.createAt = now
        // Without touch an existing updateAt is kept, but a missing one is still filled, so
        // updateAt is never null after save.
        if (touch || moment.updateAt == null) moment.updateAt = now
        if (moment.image == null) moment.image = ""
        // Example: with sourceSolarDate null, solarDate set and time 08:30, dateTime is that day
        // at 08:30 in the default zone. With time null it is that day at midnight.
        moment.dateTime = (moment.sourceSolarDate ?: moment.solarDate)?.toDateTime(moment.time ?: LocalTime.MIDNIGHT)
        // ObjectBox assigns a new id when the moment's id is 0 and overwrites the stored row
        // otherwise; the id is returned in both cases.
        return box.put(moment)
    }

    fun update(moment: Moment): Long = save(moment)

    fun updateMoment(moment: Moment): Long = save(moment)

    fun saveAll(moments: List<Moment>) {
        // Each moment is saved on its own with touch, so each is a separate put with a fresh
        // updateAt.
        moments.forEach { save(it) }
    }

    /**
     * Clears the upload flag of the moments with this uuid, leaving updateAt as it is.
     */
    fun markUploaded(uuid: String?) {
        // Every row with this uuid is cleared, duplicates included, and a null uuid is searched as
        // an empty string.
        val moments = box.query()
            .equal(Moment_.uuid, uuid ?: "", QueryBuilder.StringOrder.CASE_SENSITIVE)
            .build()
            .find()
        moments.forEach { it.needUpdate = false }
        box.put(moments)
    }

    fun delete(moment: Moment) {
        // Removes the row outright, unlike a deleteAt mark, so it disappears even from findAll and
        // the upload queue.
        box.remove(moment)
    }

    fun deleteMoments(moments: List<Moment>) {
        box.remove(moments)
    }

    /**
     * Delete every moment with this uuid.
     */
    fun deleteByUuid(uuid: String?) {
        box.query()
            .equal(Moment_.uuid, uuid ?: "", QueryBuilder.StringOrder.CASE_SENSITIVE)
            .build()
            .remove()
    }

    /**
     * Of the moments sharing a uuid only the one with the lowest id is kept.
     */
    fun deleteDuplicates() {
        // Example: uuid a on ids 7, 3 and 9 is sorted to 3, 7, 9, and drop(1) removes 7 and 9.
        // Null or empty uuids are never grouped, and deleted rows take part like any other.
        findAll().filter { !it.uuid.isNullOrEmpty() }
            .groupBy { it.uuid }
            .values
            .filter { it.size > 1 }
            .forEach { same -> box.remove(same.sortedBy { it.id }.drop(1)) }
    }

    /**
     * Delete the moments imported from a subscribed calendar.
     */
    fun reset() {
        // Any moment with an icsEventUID is removed, whether it is deleted, archived or normal.
        box.query()
            .notNull(Moment_.icsEventUID)
            .build()
            .remove()
    }
}
