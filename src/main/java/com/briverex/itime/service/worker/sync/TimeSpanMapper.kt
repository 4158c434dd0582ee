package com.briverex.itime.service.worker.sync

import com.briverex.itime.api.result.WebTimeSpan
import com.briverex.itime.bean.TimeSpan
import repository.TimeSpanRepository
import uuid.UuidUtils

// A span without a uuid gets one and is saved before it is mapped.
fun TimeSpan.toWebTimeSpan(): WebTimeSpan {
    val span = WebTimeSpan()
    span.duration = duration
    span.startAt = startAt
    span.finishAt = finishAt
    // A span with no uuid gets one and is saved before mapping, so later syncs send the same uuid.
    if (uuid.isNullOrEmpty()) {
        uuid = UuidUtils.generate()
        TimeSpanRepository.save(this)
    }
    span.uuid = uuid
    // A span with no linked moment is sent with an empty momentUuid.
    span.momentUuid = moment.target?.uuid ?: ""
    return span
}
