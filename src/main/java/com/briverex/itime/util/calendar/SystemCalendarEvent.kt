/*
 * Builds one row for the system calendar's events table and writes it through the content
 * resolver. toContentValues is the only source of columns for both insert and update, so an update
 * rewrites every column rather than only the changed ones. deleteEvent sits in the companion
 * because it needs only an id, and it checks that the row exists first.
 */
package com.briverex.itime.util.calendar

import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.provider.CalendarContract.Events
import app.constants.AppConstants
import com.blankj.utilcode.util.LogUtils
import java.util.TimeZone

/**
 * Field values for one calendar event row. The default duration PT15M means fifteen minutes.
 * extraValues, such as the all-day flag, are written over the fields above.
 */
class SystemCalendarEvent(
    val calendarId: Long,
    val title: String,
    val description: String,
    val startMillis: Long,
    val duration: String = "PT15M",
    val hasAlarm: Int = 0,
    val timezone: String = TimeZone.getDefault().id,
    val availability: Int = Events.AVAILABILITY_FREE,
    val eventColor: Int = AppConstants.DEFAULT_COLOR,
    val extraValues: ContentValues = ContentValues()
) {

    /**
     * Returns the new row id, taken from the last segment of the inserted URI. Returns null when
     * the insert gives back no URI.
     */
    fun insertEvent(context: Context): Long? {
        val resolver = context.contentResolver
        val uri = resolver.insert(Events.CONTENT_URI, toContentValues())
        // The row id is the last path segment of the URI the provider returns; -1 stands for no
        // URI.
        val eventID: Long = if (uri?.lastPathSegment?.toLong() != null) uri.lastPathSegment!!.toLong() else -1L
        if (eventID == -1L) {
            LogUtils.d("eventID invalidate -1L")
            return null
        }
        return eventID
    }

    /**
     * Rewrites every column from toContentValues on row eventId. Returns the number of rows
     * changed, which is 0 if no row matched.
     */
    fun updateEvent(context: Context, eventId: Long): Int {
        val uri = ContentUris.withAppendedId(Events.CONTENT_URI, eventId)
        val resolver = context.contentResolver
        // Selection and its arguments are null because the id appended to the URI already picks
        // the row.
        return resolver.update(uri, toContentValues(), null, null)
    }

    fun toContentValues(): ContentValues {
        val values = ContentValues()
        values.put(Events.TITLE, title)
        values.put(Events.DTSTART, startMillis)
        values.put(Events.DURATION, duration)
        values.put(Events.CALENDAR_ID, calendarId)
        values.put(Events.DESCRIPTION, description)
        values.put(Events.EVENT_TIMEZONE, timezone)
        values.put(Events.HAS_ALARM, hasAlarm)
        values.put(Events.AVAILABILITY, availability)
        values.put(Events.EVENT_COLOR, eventColor)
        // Applied last, so a key in extraValues replaces the value above: putting DURATION there
        // overrides PT15M.
        values.putAll(extraValues)
        return values
    }

    companion object {

        fun deleteEvent(context: Context, id: Long) {
            val uri = Events.CONTENT_URI
            // Deletes only when a row with this _ID is found; otherwise nothing happens and the
            // caller is not told.
            if (CalendarRecords.hasMatchingRecord(context, id, uri, Events._ID)) {
                context.contentResolver.delete(ContentUris.withAppendedId(uri, id), null, null)
            }
        }

    }
}
