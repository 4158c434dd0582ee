package com.briverex.itime.ui.overlap

import android.provider.Settings
import com.blankj.utilcode.util.Utils
import com.briverex.itime.SharedPrefDelegate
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

    fun isEnabled(): Boolean = status != 0 && Settings.canDrawOverlays(Utils.getApp())

    fun currentMomentId(): Long = momentId

    /**
     * Turns the overlap on and shows the current moment (or the first pinned one, or the first
     * of all); nothing shows without the overlay permission.
     */
    fun start() {
        if (status == 0) status = 1
        val moment = currentMoment()
            ?: MomentRepository.getPinnedMoments().firstOrNull()
            ?: MomentRepository.getAllMoments().firstOrNull()
            ?: return
        showMoment(moment)
    }

    fun stop() {
        status = 0
        hideOverlap()
        SettingsOverlap.getInstance().dismiss()
    }

    /**
     * Shows this moment in the overlap while the overlap is on.
     */
    fun showMoment(moment: Moment) {
        momentId = moment.id
        if (!isEnabled()) return
        momentOverlap.showMoment(moment)
    }

    /**
     * Redraws the overlap with the moment's new data.
     */
    fun refresh(moment: Moment) {
        if (moment.id == momentId && isEnabled()) {
            momentOverlap.showMoment(moment)
        }
    }

    /**
     * Redraws the current moment, e.g. after the date changed.
     */
    fun refreshOverlap() {
        if (!isEnabled()) return
        currentMoment()?.let { momentOverlap.showMoment(it) }
    }

    private fun currentMoment(): Moment? =
        if (momentId > 0) MomentRepository.findMomentById(momentId) else null

    /**
     * Takes the overlap off the screen and leaves it switched on.
     */
    fun hideOverlap() {
        momentOverlap.dismiss()
    }
}
