/*
 * Keeps two stored values, an on/off status and the chosen moment id, and routes each moment to
 * one of two overlays by type, dismissing the other. The id is saved even while the overlap is off
 * or lacks permission, so start can show it later; both overlays are built lazily on first use.
 */
package com.briverex.itime.ui.overlap

import android.provider.Settings
import com.blankj.utilcode.util.Utils
import com.briverex.itime.SharedPrefDelegate
import com.briverex.itime.api.result.enums.MomentType
import com.briverex.itime.bean.Moment
import repository.MomentRepository

/**
 * 桌面悬浮窗的开关与当前显示的日子
 */
object OverlapManager {

    /**
     * 0 off; any other value means the overlap is on.
     */
    private var status: Int by SharedPrefDelegate("riteiqu1yooM", 0)

    /**
     * Id of the moment the overlap shows, -1 for none yet.
     */
    private var momentId: Long by SharedPrefDelegate("aeph7iGhi2ko", -1L)

    private val momentOverlap by lazy { MomentOverlap() }

    private val timeUsageOverlap by lazy { TimeUsageOverlap() }

    fun isEnabled(): Boolean = status != 0 && Settings.canDrawOverlays(Utils.getApp())

    fun currentMomentId(): Long = momentId

    /**
     * Turns the overlap on and shows the current moment (or the first pinned one, or the first
     * of all); nothing shows without the overlay permission.
     */
    fun start() {
        // Only an off status becomes 1; another non-zero value is kept.
        if (status == 0) status = 1
        // Falls back in order; with no moments it returns with status on and nothing shown.
        val moment = currentMoment()
            ?: MomentRepository.getPinnedMoments().firstOrNull()
            ?: MomentRepository.getAllMoments().firstOrNull()
            ?: return
        showMoment(moment)
    }

    fun stop() {
        status = 0
        hideOverlap()
        // The panel's turn-off button calls stop, so this also closes that panel.
        SettingsOverlap.getInstance().dismiss()
    }

    /**
     * Shows this moment in the overlap while the overlap is on.
     */
    fun showMoment(moment: Moment) {
        momentId = moment.id
        if (!isEnabled()) return
        show(moment)
    }

    /**
     * Redraws the overlap with the moment's new data.
     */
    fun refresh(moment: Moment) {
        // Other moments are ignored, so callers may pass any edited moment.
        if (moment.id == momentId && isEnabled()) {
            show(moment)
        }
    }

    /**
     * Redraws the current moment, e.g. after the date changed.
     */
    fun refreshOverlap() {
        if (!isEnabled()) return
        currentMoment()?.let { show(it) }
    }

    /**
     * A time-usage moment shows its focus timer; the others their countdown.
     */
    private fun show(moment: Moment) {
        if (moment.type == MomentType.TIME_USAGE) {
            momentOverlap.dismiss()
            timeUsageOverlap.showMoment(moment)
        } else {
            timeUsageOverlap.dismiss()
            momentOverlap.showMoment(moment)
        }
    }

    /**
     * 0 or below, including the default -1, means none chosen.
     */
    private fun currentMoment(): Moment? =
        if (momentId > 0) MomentRepository.findMomentById(momentId) else null

    /**
     * Takes the overlap off the screen and leaves it switched on.
     */
    fun hideOverlap() {
        // status is untouched, so showMoment or refreshOverlap can bring it back.
        momentOverlap.dismiss()
        timeUsageOverlap.dismiss()
    }
}
