package com.briverex.itime.ui.focus

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.briverex.itime.bean.Moment
import com.briverex.itime.bean.Moment_
import com.briverex.itime.bean.TimeSpan
import com.briverex.itime.bean.TimeSpan_
import com.briverex.itime.db.DBBox
import io.objectbox.android.ObjectBoxLiveData
import org.joda.time.LocalDate

/**
 * 专注页的数据：日子本身、它的时间段，以及今天的时间段
 */
class FocusViewModel : ViewModel() {

    private var momentLiveData: LiveData<List<Moment>>? = null
    private var timeSpansLiveData: LiveData<List<TimeSpan>>? = null
    private val todayTimeSpans = MutableLiveData<List<TimeSpan>>(emptyList())

    var moment: Moment? = null
        private set

    /**
     * The moment with this id as a one-element list that follows every change; empty once it is
     * deleted.
     */
    fun getMomentLiveData(momentId: Long): LiveData<List<Moment>> {
        return momentLiveData ?: ObjectBoxLiveData(
            DBBox.momentBox.query(Moment_.id.equal(momentId)).build()
        ).also { momentLiveData = it }
    }

    fun updateMoment(moment: Moment) {
        this.moment = moment
    }

    /**
     * All time spans of the moment, following every change.
     */
    fun getTimeSpansLiveData(momentId: Long): LiveData<List<TimeSpan>> {
        return timeSpansLiveData ?: ObjectBoxLiveData(
            DBBox.timeSpanBox.query(TimeSpan_.momentId.equal(momentId)).build()
        ).also { timeSpansLiveData = it }
    }

    /**
     * Reloads the spans of the moment that started today.
     */
    fun refreshTimeSpans(momentId: Long) {
        val todayStart = LocalDate.now().toDateTimeAtStartOfDay()
        val tomorrowStart = todayStart.plusDays(1)
        val spans = DBBox.timeSpanBox.query(TimeSpan_.momentId.equal(momentId)).build().find()
            .filter { it.startAt != null && !it.startAt.isBefore(todayStart) && it.startAt.isBefore(tomorrowStart) }
            .sortedBy { it.startAt }
        todayTimeSpans.value = spans
    }

    fun getTodayTimeSpansLiveData(): LiveData<List<TimeSpan>> = todayTimeSpans
}
