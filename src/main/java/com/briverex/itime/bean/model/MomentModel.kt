/*
 * Builds ObjectBox live queries over moments, each of which skips moments whose deleteAt or
 * archivedAt is set. getMomentsLiveData uses the same label id scheme as the selection: 0 means
 * all moments, newest first, and each negative id picks one MomentType. Any other ids match
 * moments linked to those labels. ObjectBoxLiveData re-runs its query when the moment box changes,
 * so observers see updates without calling again.
 */
package com.briverex.itime.bean.model

import androidx.lifecycle.ViewModel
import com.briverex.itime.api.result.enums.MomentType
import com.briverex.itime.bean.Label_
import com.briverex.itime.bean.Moment
import com.briverex.itime.bean.Moment_
import com.briverex.itime.db.DBBox
import io.objectbox.android.ObjectBoxLiveData
import io.objectbox.query.QueryBuilder

class MomentModel : ViewModel() {

    private var tagMomentsLiveData: ObjectBoxLiveData<Moment>? = null
    /**
     * Compares the stored type string with the enum name, ignoring case; a new LiveData is built
     * on every call.
     */
    private fun getLabelLiveData(type: MomentType): ObjectBoxLiveData<Moment> {
        return ObjectBoxLiveData(
            DBBox.momentBox.query()
                .isNull(Moment_.deleteAt)
                .isNull(Moment_.archivedAt)
                .equal(Moment_.type, type.name, QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .build()
        )
    }

    private var momentLiveData: ObjectBoxLiveData<Moment>? = null
    fun getMomentLiveData(id: Long): ObjectBoxLiveData<Moment> {
        // Cached after the first call, so later calls return that first id's query whatever id
        // they pass.
        if (momentLiveData == null) {
            momentLiveData = ObjectBoxLiveData(
                DBBox.momentBox.query()
                    .isNull(Moment_.deleteAt)
                    .isNull(Moment_.archivedAt)
                    .equal(Moment_.id, id)
                    .build()
            )
        }
        return momentLiveData!!
    }

    fun getMomentsLiveData(tagId: LongArray): ObjectBoxLiveData<Moment> {
        // 0 takes precedence, so [4, 0] returns every moment and ignores label 4.
        if (tagId.contains(0)) {
            return ObjectBoxLiveData(
                DBBox.momentBox.query()
                    .isNull(Moment_.deleteAt)
                    .isNull(Moment_.archivedAt)
                    .orderDesc(Moment_.createAt)
                    .build()
            )
        } else if (tagId.contains(-2)) {
            return getLabelLiveData(MomentType.COUNT)
        } else if (tagId.contains(-1)) {
            return getLabelLiveData(MomentType.COUNTDOWN)
        } else if (tagId.contains(-6)) {
            return getLabelLiveData(MomentType.TIME_USAGE)
        } else if (tagId.contains(-5)) {
            return getLabelLiveData(MomentType.TIME_PROGRESS)
        } else if (tagId.contains(-4)) {
            return getLabelLiveData(MomentType.ANNIVERSARY)
        } else if (tagId.contains(-3)) {
            return getLabelLiveData(MomentType.BIRTHDAY)
        }
        val queryBuilder = DBBox.momentBox.query().isNull(Moment_.deleteAt)
            .isNull(Moment_.archivedAt)
        // Joins through the labels relation: a moment matches if at least one of its labels has an
        // id in tagId.
        queryBuilder.link(Moment_.labels).`in`(Label_.id, tagId)
        // Stored in the field, and replaced on every call that reaches here.
        tagMomentsLiveData = ObjectBoxLiveData(queryBuilder.build())
        return tagMomentsLiveData!!
    }
}
