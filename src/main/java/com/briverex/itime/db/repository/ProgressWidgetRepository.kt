/*
 * Hands ProgressWidget reads, writes and deletions straight to the box that DBBox supplies,
 * fetching that box anew on each access.
 */
package com.briverex.itime.db.repository

import com.briverex.itime.bean.ProgressWidget
import com.briverex.itime.db.DBBox
import io.objectbox.Box

@Deprecated("")
object ProgressWidgetRepository {
    private val box: Box<ProgressWidget>
        get() = DBBox.getProgressBox()

    fun all(): MutableList<ProgressWidget> {
        return box.all
    }

    operator fun get(id: Long): ProgressWidget? {
        return box[id]
    }

    fun put(progressWidget: ProgressWidget) {
        box.put(progressWidget)
    }

    fun remove(id: Long): Boolean {
        // Passes on the box's answer to whether an entity with that id was removed.
        return box.remove(id)
    }

    fun removeAll() {
        box.removeAll()
    }
}
