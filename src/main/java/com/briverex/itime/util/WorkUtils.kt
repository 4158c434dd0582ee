/*
 * Wraps WorkManager calls that schedule one-off background workers, and answers whether stored
 * data exists by querying the moment and calendar-event repositories. Unique work is named by the
 * worker's class name. hasUserData can remove shortcuts as a side effect.
 */
package com.briverex.itime.util

import android.content.Context
import android.content.pm.ShortcutManager
import androidx.work.ExistingWorkPolicy
import androidx.work.ListenableWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.Utils
import com.briverex.itime.bean.Moment
import com.briverex.itime.db.repository.CalendarEventRepository
import com.briverex.itime.util.ext.targetDateTime
import org.joda.time.DateTime
import repository.MomentRepository
import java.util.concurrent.TimeUnit

object WorkUtils {
    fun cancelUniqueWork(id: String) {
        LogUtils.d("cancelUniqueWork:$id")
        WorkManager.getInstance(Utils.getApp()).cancelUniqueWork(id)
    }

    fun <T : ListenableWorker> enqueueUniqueDelayed(context: Context, cls: Class<T>, delay: Long = 0) {
        val instance = WorkManager.getInstance(context)
        val workRequest = OneTimeWorkRequest.Builder(cls).setInitialDelay(delay, TimeUnit.MILLISECONDS)
            .build()
        // Unique work is named by cls.name, so cancelUniqueWork with that name acts on it. REPLACE
        // drops any existing work under the same class name. For example, calls with delays of
        // 5000 and then 1000 ms leave only the 1000 ms request.
        instance.enqueueUniqueWork(
            cls.name,
            ExistingWorkPolicy.REPLACE,
            workRequest
        )
    }

    /**
     * There is no unique name, so each call adds another independent request and repeated calls
     * can run the worker several times.
     */
    fun <T : ListenableWorker> enqueueDelayed(context: Context, cls: Class<T>, delay: Long = 0) {
        val instance = WorkManager.getInstance(context)
        instance.enqueue(
            OneTimeWorkRequest.Builder(cls).setInitialDelay(delay, TimeUnit.MILLISECONDS).build()
        )
    }

    /**
     * 查询所有最近的燃烧的记录
     */
    fun getUpcomingMoments(): List<Moment> {
        // Read once, so every moment is compared against the same instant.
        val now = DateTime.now()
        val list = MomentRepository.findMoments()
        val result = mutableListOf<Moment>()
        for (moment in list) {
            // not paused, due today and at most 300 past its target time
            val pass = moment.pauseAt == null && run {
                val target = moment.targetDateTime()
                // daysBetween counts whole 24-hour periods, so 0 means within a day either way,
                // not the same calendar date. A target 20 hours ahead passes. A target 400 seconds
                // ago fails the second test.
                org.joda.time.Days.daysBetween(now, target).days == 0 && org.joda.time.Seconds.secondsBetween(now, target).seconds >= -300
            }
            if (pass) {
                result.add(moment)
            }
        }
        return result
    }

    //查询是否有日历事件
    fun hasCalendarEvents() = CalendarEventRepository.count() != 0L

    //查询是否有燃烧
    fun hasRecords() = MomentRepository.countRecords() > 0L


    //判断是否有业务数据
    fun hasUserData(context: Context): Boolean {
        // Short-circuits. The shortcut check, and its possible removal of all shortcuts, runs only
        // when there are no calendar events and no records.
        return hasCalendarEvents() || hasRecords() || clearShortcutsIfEmpty(context)
    }

    /**
     * 如果没有任何数据就删除掉所有的 shortcuts
     */
    fun clearShortcutsIfEmpty(context: Context): Boolean {
        // Without shortcut support only the item count answers.
        if (MyUtils.supportsShortcuts()) {
            val itemCount = MomentRepository.countItems()
            // With no items, every dynamic shortcut is removed and false is returned.
            if (itemCount == 0L) {
                val shortcutManager = context.getSystemService(ShortcutManager::class.java)!!
                shortcutManager.removeAllDynamicShortcuts()
                return false
            }
            return true
        } else {
            return MomentRepository.countItems() != 0L
        }
    }
}
