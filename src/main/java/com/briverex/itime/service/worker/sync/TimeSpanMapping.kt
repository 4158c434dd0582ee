/*
 * Converts a server WebTimeSpan into a local TimeSpan with the same timing and uuid, flagged as
 * already synced.
 */
package com.briverex.itime.service.worker.sync

import com.briverex.itime.api.result.WebTimeSpan
import com.briverex.itime.bean.TimeSpan

fun WebTimeSpan.toTimeSpan(): TimeSpan {
    return TimeSpan().also {
        it.duration = duration
        it.startAt = startAt
        it.finishAt = finishAt
        it.uuid = uuid
        it.sync = true
    }
}
