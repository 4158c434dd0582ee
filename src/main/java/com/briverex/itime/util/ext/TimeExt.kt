package com.briverex.itime.util.ext

import com.briverex.itime.bean.Moment
import org.joda.time.DateTime
import org.joda.time.LocalTime

/**
 * The moment's solar date at its time; a moment without a time starts at midnight.
 */
fun Moment.toDateTime(): DateTime = solarDate.toDateTime(time ?: LocalTime.MIDNIGHT)

/**
 * The next target date at the moment's time; a moment without a time starts at midnight.
 */
fun Moment.targetDateTime(): DateTime = targetDate.toDateTime(time ?: LocalTime.MIDNIGHT)
