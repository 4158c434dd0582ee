/*
 * Sets up a fresh moment's fields and exposes its elapsed progress through calculateProgress,
 * whose value is truncated rather than rounded: 99.9 gives 99.
 */
package com.briverex.itime.util.ext

import com.briverex.itime.api.result.enums.MomentType
import com.briverex.itime.bean.CountdownFormat
import com.briverex.itime.bean.Moment
import java.util.UUID
import org.joda.time.DateTime
import org.joda.time.LocalDate

/**
 * Fills a new moment with the values every moment starts with: now as its creation time, a new
 * uuid, today as its date, a countdown in the default format, and an image colour still to be
 * read (-1).
 */
fun Moment.applyDefaults() {
    // One now for both createAt and updateAt, so a new moment's two times are equal.
    val now = DateTime.now()
    createAt = now
    updateAt = now
    uuid = UUID.randomUUID().toString()
    type = MomentType.COUNTDOWN
    solarDate = LocalDate.now()
    // The source date starts the same as the solar date.
    sourceSolarDate = solarDate
    countdownFormat = CountdownFormat.getDefault()
    imagePrimaryColor = -1
    needUpdate = true
}

/**
 * Elapsed part of a time-progress moment in whole percent (0..100), for a progress bar.
 */
fun Moment.toProgress(): Int = calculateProgress(true).toInt()
