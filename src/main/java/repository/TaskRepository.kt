/*
 * Brings stored repeating moments up to date by copying each non-deleted moment's targetDate into
 * its solarDate.
 */
package repository

import com.briverex.itime.db.DBBox

/**
 * Periodic upkeep of the stored moments.
 */
object TaskRepository {

    /**
     * Moves each repeating moment's solarDate on to its next occurrence. The date is derived, so
     * the moment is stored without being marked as changed.
     */
    fun refreshAll() {
        MomentRepository.getAllMoments().forEach { moment ->
            val target = moment.targetDate
            if (target != null && target != moment.solarDate) {
                moment.solarDate = target
                // Put straight into the box rather than through save, so updateAt and dateTime are
                // not recomputed.
                DBBox.momentBox.put(moment)
            }
        }
    }
}
