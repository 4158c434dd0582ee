/*
 * Brings the launcher's dynamic shortcuts in line with each moment's shortcut flag. Removal
 * happens on the worker thread, and republishing is posted to the main thread.
 */
package com.briverex.itime.service.worker

import android.content.Context
import android.content.pm.ShortcutManager
import androidx.work.WorkerParameters
import com.briverex.itime.util.MyUtils
import com.briverex.itime.util.updateShortcut
import repository.MomentRepository

/**
 * 更新桌面快捷方式：开启快捷方式的时刻重新发布，其余的移除
 */
class IconShortcutWorker(val context: Context, workerParameters: WorkerParameters) :
    BaseWorker(context, workerParameters) {

    override fun doWork(): Result {
        if (!MyUtils.supportsShortcuts()) return Result.success()
        val moments = MomentRepository.getAllMoments()
        val shortcutManager = context.getSystemService(ShortcutManager::class.java)!!
        // Moments without a uuid are dropped by mapNotNull, so their shortcuts cannot be removed
        // here.
        shortcutManager.removeDynamicShortcuts(moments.filter { !it.isShowShortcut }.mapNotNull { it.uuid })
        // updateShortcut starts a Glide load, which has to begin on the main thread.
        handler.post {
            moments.filter { it.isShowShortcut }.forEach { it.updateShortcut(context) }
        }
        // Success is returned before the posted republishing has run.
        return Result.success()
    }
}
