/*
 * Loads every moment on first read and keeps those after yesterday and before today plus seven,
 * both bounds exclusive: on the 10th, the 10th to the 16th pass.
 */
package com.briverex.itime.ui.inhistory

import androidx.lifecycle.ViewModel
import com.briverex.itime.bean.Moment
import org.joda.time.LocalDate
import repository.MomentRepository

/**
 * The moments the daily reminder counts: those dated from today to six days ahead.
 */
class TodayInHistoryViewModel : ViewModel() {

    val moments: List<Moment> by lazy {
        MomentRepository.getAllMoments().filter {
            it.targetDate.isAfter(LocalDate().minusDays(1)) && it.targetDate.isBefore(LocalDate().plusDays(7))
        }
    }
}
