/*
 * Caches one ObjectBox live query for the last requested id, so every observer shares one LiveData
 * that emits a new list on each change to that moment.
 */
package com.briverex.itime.ui.moment

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.briverex.itime.bean.Moment
import com.briverex.itime.bean.Moment_
import com.briverex.itime.db.DBBox
import io.objectbox.android.ObjectBoxLiveData

/**
 * 日子详情页共用的数据：当前日子（随数据库变化刷新）
 */
class DetailViewModel : ViewModel() {

    private var momentId: Long = -1
    private var momentLiveData: LiveData<List<Moment>>? = null

    /**
     * The moment with this id as a one-element list (empty once it is deleted).
     */
    fun getMomentLiveData(id: Long): LiveData<List<Moment>> {
        val current = momentLiveData
        // Only a different id builds a new query, replacing the cached one.
        if (current != null && momentId == id) return current
        momentId = id
        return ObjectBoxLiveData(DBBox.momentBox.query(Moment_.id.equal(id)).build())
            .also { momentLiveData = it }
    }
}
