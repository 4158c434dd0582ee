/*
 * Treats the settings box as holding one row, creating and storing a default one the first time it
 * is read.
 */
package com.briverex.itime.db.repository

import com.briverex.itime.bean.DetailSettings
import com.briverex.itime.db.DBBox
import io.objectbox.Box

object DetailSettingsRepository {

    fun put(settings: DetailSettings) {
        getBox().put(settings)
    }

    fun findFirst(): DetailSettings {
        val all = getBox().all
        // When the box is empty, the new default is stored so later calls read that row; when
        // several rows exist, only the first is returned.
        return if (all.isEmpty()) {
            val detailSettings = DetailSettings()
            put(detailSettings)
            detailSettings
        } else {
            all.first()
        }
    }

    fun getBox(): Box<DetailSettings> = DBBox.detailSettingsBox
}
