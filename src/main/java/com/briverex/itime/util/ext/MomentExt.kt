/*
 * Extensions for ordering and trimming moment lists and for picking the moment a widget shows;
 * toMoment falls back to the app-wide placeholder so callers never get null.
 */
package com.briverex.itime.util.ext

import com.briverex.itime.MyApplication
import com.briverex.itime.bean.Moment
import com.briverex.itime.bean.Widget
import org.joda.time.DateTime
import org.joda.time.LocalTime
import java.util.UUID

/**
 * The moment's target date at its time of day (start of the day when it has no time).
 */
fun Moment.nextTime(): DateTime = targetDate.toDateTime(time ?: LocalTime.MIDNIGHT)

/**
 * Gives the moment a new uuid, so the server takes it as a new moment.
 */
fun Moment.markForSync() {
    uuid = UUID.randomUUID().toString()
}

/**
 * Sorts the moments into list order (position).
 */
fun MutableList<Moment>.sortMoments() {
    // sortBy is stable, so moments with equal position keep their current order.
    sortBy { it.position }
}

@JvmName("sortMomentList")
fun sortMoments(moments: MutableList<Moment>) = moments.sortMoments()

/**
 * Keeps at most max moments, dropping those at the end.
 */
fun trimMoments(moments: MutableList<Moment>, max: Int) {
    // Removes from the end one at a time: 7 moments with max 5 lose the last two, and max 0
    // empties the list.
    while (moments.size > max) moments.removeAt(moments.size - 1)
}

/**
 * The moment the widget shows now: its enabled moment at currentMomentIndex (the first when the
 * index is unset or out of range), or the placeholder moment when it has none.
 */
fun Widget.toMoment(): Moment {
    val moments = enabledMoments
    if (moments.isEmpty()) return MyApplication.defaultMoment
    // A null index means 0; index 3 with two enabled moments gives null from getOrNull, so the
    // first is shown.
    return moments.getOrNull(currentMomentIndex ?: 0) ?: moments[0]
}

fun Widget.momentOf(): Moment = toMoment()

fun Widget.getMoment(): Moment = toMoment()

fun Widget.getWidgetMoment(): Moment = toMoment()
