/*
 * Converts moments between the local entity and the web model used for sync. copyFromWeb updates
 * an existing local row from the server. toMoment creates a new row for a server moment that is
 * not stored yet. toWebMoment builds the upload form and carries the local id with it.
 */
package com.briverex.itime.service.worker.sync

import com.briverex.itime.api.result.WebMoment
import com.briverex.itime.api.result.enums.MomentType
import com.briverex.itime.bean.Moment

/**
 * Overwrites fields in place and returns the same instance; id keeps its local value. A null type
 * is copied as null, while toMoment falls back to COUNTDOWN.
 */
fun Moment.copyFromWeb(webMoment: WebMoment): Moment {
    name = webMoment.name
    note = webMoment.note
    image = webMoment.image
    uuid = webMoment.uuid
    solarDate = webMoment.solarDate
    time = webMoment.time
    periodType = webMoment.periodType.toInt()
    dateType = webMoment.dateType
    startDate = webMoment.startDate
    deleteAt = webMoment.deleteAt
    // The server's updateAt and createAt replace the local ones, so after a copy the row carries
    // the server's timestamps.
    updateAt = webMoment.updateAt
    createAt = webMoment.createAt
    pauseAt = webMoment.pauseAt
    type = webMoment.type
    sourceSolarDate = webMoment.sourceSolarDate
    return this
}

/**
 * A new Moment without an id, so the database assigns one when it is saved.
 */
fun WebMoment.toMoment(): Moment {
    // Fields not set here, id among them, keep the values from the Moment constructor.
    return Moment().also {
        it.createAt = createAt
        it.updateAt = updateAt
        it.deleteAt = deleteAt
        it.name = name
        it.note = note
        it.image = image
        it.uuid = uuid
        it.solarDate = solarDate
        it.periodType = periodType.toInt()
        it.pauseAt = pauseAt
        it.time = time
        it.dateType = dateType
        it.startDate = startDate
        it.type = type ?: MomentType.COUNTDOWN
        it.sourceSolarDate = sourceSolarDate
    }
}

fun Moment.toWebMoment(): WebMoment {
    return WebMoment().also {
        it.createAt = createAt
        it.updateAt = updateAt
        it.deleteAt = deleteAt
        it.name = name
        it.note = note
        it.image = image
        it.uuid = uuid
        // Sent without conversion; the reverse mappings call toInt().
        it.periodType = periodType
        it.type = type
        // The local id is sent with the upload, but neither reverse mapping reads WebMoment.id
        // back.
        it.id = id
        it.solarDate = solarDate
        it.startDate = startDate
        it.pauseAt = pauseAt
        it.time = time
        it.dateType = dateType
        it.sourceSolarDate = sourceSolarDate
    }
}
