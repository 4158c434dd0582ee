/*
 * Wraps one calendar reminder row. A reminder built in memory is written to the Reminders provider
 * through toContentValues. The companion reads rows back by _ID into new instances, or checks that
 * one exists. The reminderId field only carries a row id when the object comes from findReminder.
 * insertReminder returns the new id but does not store it in the object.
 */
package com.briverex.itime.util.calendar

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.provider.CalendarContract.Reminders
import com.blankj.utilcode.util.LogUtils

class CalendarReminder(
    var eventId: Long,
    var minutes: Int = 0,
    var method: Int = Reminders.METHOD_ALARM,
    var reminderId: Long = -1L
) {

    fun insertReminder(context: Context): Long? {
        val resolver = context.contentResolver
        val uri = resolver.insert(Reminders.CONTENT_URI, toContentValues())
        // The new row id is the last path segment of the returned URI. A null URI falls back to
        // -1, which is turned into null below.
        val reminderID: Long = if (uri?.lastPathSegment?.toLong() != null) uri.lastPathSegment!!.toLong() else -1L
        if (reminderID == -1L) {
            LogUtils.d("reminderID invalidate -1L")
            return null
        }
        return reminderID
    }

    /**
     * Only minutes, event id and method are written. reminderId is left out, so the provider
     * assigns the row id on insert.
     */
    fun toContentValues(): ContentValues {
        val values = ContentValues()
        values.put(Reminders.MINUTES, minutes)
        values.put(Reminders.EVENT_ID, eventId)
        values.put(Reminders.METHOD, method)

        return values
    }

    companion object {
        fun hasReminder(context: Context, id: Long): Boolean {
            return CalendarRecords.hasMatchingRecord(context, id, Reminders.CONTENT_URI, Reminders._ID)
        }

        @SuppressLint("Range")
        fun findReminder(context: Context, id: Long): CalendarReminder? {
            val cursor = context.contentResolver.query(
                Reminders.CONTENT_URI,
                arrayOf(Reminders.EVENT_ID, Reminders.MINUTES, Reminders.METHOD, Reminders._ID),
                Reminders._ID + " =? ",
                arrayOf(id.toString()),
                null
            )
            // A null cursor and an empty result both give null, so callers cannot tell them apart.
            if (cursor == null) return null
            if (cursor.count > 0) {
                // Only the first row of the result is read.
                cursor.moveToNext()
                val eventId = cursor.getLong(cursor.getColumnIndex(Reminders.EVENT_ID))
                val minutes = cursor.getInt(cursor.getColumnIndex(Reminders.MINUTES))
                val method = cursor.getInt(cursor.getColumnIndex(Reminders.METHOD))
                val reminderId = cursor.getLong(cursor.getColumnIndex(Reminders._ID))
                val reminder = CalendarReminder(eventId, minutes, method, reminderId)
                cursor.close()
                return reminder
            }
            cursor.close()
            return null
        }

    }
}
