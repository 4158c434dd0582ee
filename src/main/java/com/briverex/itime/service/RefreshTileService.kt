/*
 * Quick Settings tile, available from Android 7.0, that refreshes on tap. A click shows a toast,
 * queues one RefreshWorker run through WorkManager and relabels the tile with the current hour and
 * minute. Each time the tile starts listening, it is marked inactive.
 */
package com.briverex.itime.service

import android.os.Build
import android.service.quicksettings.Tile
import android.service.quicksettings.TileService
import android.widget.Toast

import androidx.annotation.RequiresApi
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

import com.briverex.itime.R
import com.briverex.itime.service.worker.RefreshWorker
import com.briverex.itime.util.formatHourMinute
import org.joda.time.DateTime

@RequiresApi(Build.VERSION_CODES.N)
class RefreshTileService : TileService() {
    override fun onClick() {
        super.onClick()
        Toast.makeText(this, getString(R.string.refreshing), Toast.LENGTH_SHORT).show()
        // This one-time request has no constraints, and WorkManager decides when it runs. The
        // label set below therefore reflects the tap time, not when the refresh finishes.
        val work = OneTimeWorkRequest.from(RefreshWorker::class.java)
        WorkManager.getInstance(this).enqueue(work)

        qsTile.apply {
            // 获取到手机时间
            val now = DateTime.now()
            label = now.formatHourMinute()
            // Tile changes show only after updateTile is called.
            updateTile()
        }
    }

    override fun onStartListening() {
        super.onStartListening()
        qsTile.apply {
            state = Tile.STATE_INACTIVE
            updateTile()
        }
    }
}
