package repository

import android.content.Context
import com.briverex.itime.R
import com.briverex.itime.bean.Label
import com.briverex.itime.bean.Label_
import com.briverex.itime.db.DBBox
import io.objectbox.android.ObjectBoxLiveData
import io.objectbox.query.QueryBuilder

/**
 * Repository for Label entity operations.
 *
 * Provides a clean API for label data access,
 * abstracting the underlying ObjectBox operations.
 */
object LabelRepository {

    // ========== Query Operations ==========

    /**
     * Returns all labels in the database.
     */
    fun getAll(): List<Label> {
        return DBBox.labelBox.query()
            .build()
            .find()
    }

    /**
     * Get a label by its ID.
     * @param id The label ID
     * @return The label, or null if not found
     */
    fun getById(id: Long): Label? {
        return DBBox.labelBox.get(id)
    }

    /**
     * Get a label by its name.
     * @param name The exact label name
     * @return The label, or null if not found
     */
    fun getByName(name: String?): Label? {
        // Exact, case-sensitive match; when several labels share a name, findFirst returns only
        // one of them.
        return DBBox.labelBox.query()
            .equal(Label_.name, name, QueryBuilder.StringOrder.CASE_SENSITIVE)
            .build()
            .findFirst()
    }

    /**
     * Check if a label exists by its ID.
     * @param id The label ID
     * @return True if the label exists
     */
    fun existsById(id: Long?): Boolean {
        // The !! throws NullPointerException when id is null instead of returning false.
        return DBBox.labelBox.query()
            .equal(Label_.id, id!!)
            .build()
            .count() > 0
    }

    /**
     * Check if a label exists by its name.
     * @param name The exact label name
     * @return True if a label with this name exists
     */
    fun existsByName(name: String?): Boolean {
        return DBBox.labelBox.query()
            .equal(Label_.name, name, QueryBuilder.StringOrder.CASE_SENSITIVE)
            .build()
            .count() > 0
    }

    /**
     * Get all labels that are associated with a specific moment.
     * @param momentId The ID of the moment
     * @return List of associated labels
     */
    fun getLabelsForMoment(momentId: Long): List<Label> {
        // The filter runs in memory after each label is loaded and reads its moments
        // relation, so cost grows with labels times linked moments.
        return DBBox.labelBox.query()
            .filter { label ->
                label.moments.map { it.id }.contains(momentId)
            }
            .build()
            .find()
    }

    // ========== Live Data (Reactive) ==========

    /**
     * Get a live data stream of all labels.
     * UI observers will automatically get notified of changes.
     */
    fun observeAll(): ObjectBoxLiveData<Label> {
        // The LiveData re-runs this query and posts the new list while it has active observers and
        // the label box changes.
        return ObjectBoxLiveData(
            DBBox.labelBox.query().build()
        )
    }

    // ========== Write Operations ==========

    /**
     * Save a label to the database.
     * @param label The label to save (will be inserted or updated)
     * @return The label ID
     */
    fun save(label: Label): Long {
        // put inserts when the id is 0 and updates otherwise.
        return DBBox.labelBox.put(label)
    }

    /**
     * Delete a label from the database.
     * @param id The label ID
     */
    fun deleteById(id: Long) {
        DBBox.labelBox.remove(id)
    }

    /**
     * Delete a label.
     */
    fun delete(label: Label) {
        DBBox.labelBox.remove(label)
    }

    /**
     * Delete all labels.
     */
    fun deleteAll() {
        DBBox.labelBox.removeAll()
    }

    // ========== Convenience Methods ==========

    /**
     * Create the default labels.
     * @param context Android context for string resources
     */
    fun createDefaultLabels(context: Context) {
        // Names come from string resources and follow the current locale; defaults saved under
        // another language do not match by name, so a second set is added.
        val studyLabel = Label().apply {
            name = context.getString(R.string.tag_study)
        }
        val workLabel = Label().apply {
            name = context.getString(R.string.tag_work)
        }
        val holidayLabel = Label().apply {
            name = context.getString(R.string.tag_holiday)
        }

        // Only add if they don't exist
        if (!existsByName(studyLabel.name)) save(studyLabel)
        if (!existsByName(workLabel.name)) save(workLabel)
        if (!existsByName(holidayLabel.name)) save(holidayLabel)
    }

    /**
     * Get the count of all labels.
     */
    fun count(): Long {
        return DBBox.labelBox.count()
    }

    /**
     * Add a label if it doesn't already exist.
     *
     * @param label The label to add
     * @return The label ID, or -1 if it already exists
     */
    fun addIfAbsent(label: Label): Long {
        // Names are compared case-sensitively, so "Work" and "work" count as different labels and
        // both can be added.
        return if (!existsByName(label.name)) {
            save(label)
        } else {
            -1L
        }
    }
}
