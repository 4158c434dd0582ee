/*
 * Connects app Moments to the Android calendar provider. It finds or creates a local calendar
 * named after the app, turns a Moment into a SystemCalendarEvent to insert into or update that
 * calendar, and reads upcoming events back as SimpleCalendarEvent items. It can also delete events
 * or the calendar. Calendar ids use -1 for "not found" or "creation failed". Permissions are
 * checked in only some entry points, so callers of the others must already hold calendar access.
 */
package com.briverex.itime.util

import android.Manifest
import android.annotation.SuppressLint
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.CalendarContract
import android.text.TextUtils

import androidx.core.content.ContextCompat

import com.blankj.utilcode.util.LogUtils
import com.briverex.itime.R
import com.briverex.itime.bean.CalendarEvent
import com.briverex.itime.bean.Moment
import com.briverex.itime.bean.SimpleCalendar
import com.briverex.itime.bean.SimpleCalendarEvent
import com.briverex.itime.db.repository.CalendarEventRepository
import com.briverex.itime.util.calendar.SystemCalendarEvent
import com.briverex.itime.util.ext.formatDate
import com.briverex.itime.util.ext.toDateTime
import app.constants.AppConstants

import java.util.TimeZone

import org.joda.time.DateTime
import org.joda.time.ReadableInstant

@Suppress("unused")
@SuppressLint("Range")
object CalendarHelper {

    /**
     * Positions within CALENDAR_PROJECTION: 0 is _ID and 2 is CALENDAR_DISPLAY_NAME. Reorder these
     * together with the projection.
     */
    private const val NAME_INDEX = 2
    private const val ID_INDEX = 0

    private val CALENDAR_PROJECTION: Array<String> = arrayOf(
        CalendarContract.Calendars._ID,
        CalendarContract.Calendars.ACCOUNT_NAME,
        CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,
        CalendarContract.Calendars.OWNER_ACCOUNT
    )


    fun getAppCalendarName(context: Context): String = context.getString(R.string.app_name)

    fun getProjection(): Array<String> = CALENDAR_PROJECTION

    /**
     * 检查是否被删除了
     */
    private fun existsCalendar(context: Context, id: Int): Boolean {
        val cursor = context.contentResolver.query(
            CalendarContract.Calendars.CONTENT_URI,
            CALENDAR_PROJECTION,
            CalendarContract.Calendars._ID + " = ?",
            arrayOf(id.toString()),
            null
        )
        return (cursor?.let {
            val count = it.count
            it.close()
            count
        } ?: 0) > 0
    }

    /**
     * Matches on Calendars.NAME, not the display name. Returns the _ID of the first matching row,
     * or -1 when no row matches or the query returns null.
     */
    private fun findCalendarId(context: Context, name: String = getAppCalendarName(context)): Int {
        var calendarId = -1
        context.contentResolver
            .query(
                CalendarContract.Calendars.CONTENT_URI,
                arrayOf(CalendarContract.Calendars.NAME, CalendarContract.Calendars._ID),
                CalendarContract.Calendars.NAME + " = ?",
                arrayOf(name),
                null
            )?.let {
                if (it.moveToNext()) {
                    calendarId = it.getInt(it.getColumnIndex(CalendarContract.Calendars._ID))
                }
                it.close()
            }
        return calendarId
    }

    /**
     * The title is the countdown text from CountdownCalculator, with unit and suffix. The
     * description is the date label and formatted date, plus a note line only when the note is
     * non-empty.
     */
    private fun buildCalendarEvent(
        context: Context, moment: Moment, calendarId: Long
    ): SystemCalendarEvent {
        val summary = CountdownCalculator(context).setMoment(moment)
            .setShowUnit(true).setShowSuffix(true).build()
        val dateStr = context.getString(R.string.date)
        //add description
        val description = StringBuilder(dateStr).apply {
            append(": ").append(moment.formatDate())
            if (!TextUtils.isEmpty(moment.note)) {
                append("\n").append(context.getString(R.string.note))
                    .append(": ").append(moment.note)
            }
        }.toString()
        val values = ContentValues()
        var dtStart: ReadableInstant
        // A Moment without a time becomes an all-day event starting at 09:00 on its solar date in
        // the default time zone. For example, solar day D gives D at 09:00 local time. A timed
        // Moment uses its own DateTime.
        if (moment.time == null) {
            values.put(CalendarContract.Events.ALL_DAY, "1")
            moment.solarDate.let {
                dtStart = DateTime(
                    it.year,
                    it.monthOfYear,
                    it.dayOfMonth,
                    9, 0
                )
            }
        } else {
            dtStart = moment.toDateTime()
        }
        return SystemCalendarEvent(calendarId, summary.toString(), description, dtStart.millis, extraValues = values)
    }

    /**
     * Inserts a visible, local, non-syncing calendar with root access, owned by calendarName. The
     * URI marks the caller as a sync adapter and names the account and its local type, which the
     * provider requires before it accepts a new calendar. Returns the new row id, or -1 when the
     * insert returns null.
     */
    fun createCalendar(context: Context, calendarName: String = getAppCalendarName(context)): Int {
        val tz = TimeZone.getDefault()
        val values = ContentValues()
        values.put(CalendarContract.Calendars.NAME, calendarName)
        values.put(CalendarContract.Calendars.ACCOUNT_NAME, calendarName)
        values.put(
            CalendarContract.Calendars.ACCOUNT_TYPE,
            CalendarContract.ACCOUNT_TYPE_LOCAL
        )
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, calendarName)
        values.put(CalendarContract.Calendars.VISIBLE, 1)
        values.put(CalendarContract.Calendars.CALENDAR_COLOR, AppConstants.DEFAULT_COLOR)
        values.put(
            CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL,
            CalendarContract.Calendars.CAL_ACCESS_ROOT
        )
        values.put(CalendarContract.Calendars.SYNC_EVENTS, 0)
        values.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, tz.id)
        values.put(CalendarContract.Calendars.OWNER_ACCOUNT, calendarName)
        values.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0)
        val uri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
            .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
            .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, calendarName)
            .appendQueryParameter(
                CalendarContract.Calendars.ACCOUNT_TYPE,
                CalendarContract.ACCOUNT_TYPE_LOCAL
            ).build()
        val calendarUri = context.contentResolver.insert(uri, values)
        return calendarUri?.let {
            ContentUris.parseId(it).toInt()
        } ?: -1
    }

    @SuppressLint("MissingPermission")
    fun getCalendarCount(context: Context): Int {
        val cursor = context.contentResolver.query(
            CalendarContract.Calendars.CONTENT_URI,
            CALENDAR_PROJECTION,
            null,
            null,
            null
        )
        return cursor?.let {
            val count = it.count
            it.close()
            count
        } ?: 0
    }

    @SuppressLint("MissingPermission")
    fun getCalendars(context: Context): List<SimpleCalendar> {
        val calendars: MutableList<SimpleCalendar> = ArrayList()
        context.contentResolver.query(
            CalendarContract.Calendars.CONTENT_URI,
            CALENDAR_PROJECTION, null, null, null
        )?.let {
            while (it.moveToNext()) {
                val id: Int = it.getInt(ID_INDEX)
                val name = it.getString(NAME_INDEX)
                calendars.add(SimpleCalendar(id, name))
            }
            it.close()
        }
        return calendars
    }


    /**
     * 获取该应用日历中当前时间之后的日历事项
     */
    @JvmOverloads
    fun loadEvents(context: Context, calendarId: Int = getOrCreateCalendarId(context)): List<SimpleCalendarEvent> {
        // 获取当前时间
        val currentTime = DateTime()
        val events = ArrayList<SimpleCalendarEvent>()
        // The default calendarId comes from getOrCreateCalendarId, so loading can create the app
        // calendar as a side effect. Only events that start strictly after now in that calendar
        // are read, in the provider's order.
        val cursor = context.contentResolver.query(
            CalendarContract.Events.CONTENT_URI,
            arrayOf(
                CalendarContract.Events.CALENDAR_ID,
                CalendarContract.Events.TITLE,
                CalendarContract.Events.DESCRIPTION,
                CalendarContract.Events.DTSTART,
                CalendarContract.Events.EVENT_LOCATION,
                CalendarContract.Events.ALL_DAY,
                CalendarContract.Events.RRULE
            ),
            "${CalendarContract.Events.DTSTART} > ? and ${CalendarContract.Events.CALENDAR_ID} = ?",
            arrayOf(currentTime.millis.toString(), calendarId.toString()),
            null
        )
        cursor?.let {
            // Walks the rows by count after moveToFirst. Every pass, including the skip path, ends
            // with moveToNext. With zero rows the loop body never runs.
            it.moveToFirst()
            for (i in 0 until cursor.count) {
                val title = cursor.getString(1)
                val dateStart = cursor.getString(cursor.getColumnIndex(CalendarContract.Events.DTSTART))
                val timeStart = DateTime(dateStart.toLong())
                // Duplicates are found by SimpleCalendarEvent equality against events already
                // collected. The candidate holds only the title and start at this point. A skipped
                // row must still advance the cursor.
                val simpleEvent = SimpleCalendarEvent(title, timeStart)

                // 跳过已添加的重复事项
                if (simpleEvent in events) {
                    cursor.moveToNext()
                    continue
                }
                val description = cursor.getString(2)
                val location = cursor.getString(4)
                val rrule = cursor.getString(6)
                val isAllDay = cursor.getInt(cursor.getColumnIndex(CalendarContract.Events.ALL_DAY))
                // The note joins description and location. Description "a" and location "b" give
                // "a", a newline, the location label, then "b". With no description it is the
                // label plus "b"; with neither, it is empty.
                val remark = StringBuilder().apply {
                    if (!TextUtils.isEmpty(description)) {
                        append(description)
                    }
                    if (!TextUtils.isEmpty(location)) {
                        if (!TextUtils.isEmpty(description)) {
                            append("\n")
                        }
                        append(context.getString(R.string.location))
                        append(location)
                    }
                }.toString()
                // Set properties for the simple event
                simpleEvent.allDay = (isAllDay == 1)
                simpleEvent.note = remark
                simpleEvent.startTime = timeStart
                // rrule is assigned only when the row has one; otherwise the event keeps its own
                // default.
                if (!rrule.isNullOrEmpty()) {
                    simpleEvent.rrule = rrule
                }
                events.add(simpleEvent)
                LogUtils.d(simpleEvent)
                cursor.moveToNext()
            }
            it.close()
        }
        return events
    }

    /**
     * Looks up the calendar named after the app and creates it when the lookup gives -1. The
     * result is still -1 if creation fails.
     */
    fun getOrCreateCalendarId(context: Context): Int {
        var calendarId = findCalendarId(context)
        if (calendarId == -1) {
            calendarId = createCalendar(context)
        }
        return calendarId
    }

    fun hasCalendarPermissions(context: Context): Boolean {
        // True only when both read and write are granted.
        return (hasWritePermission(context)) && hasReadPermission(context)
    }

    fun hasReadPermission(context: Context): Boolean {
        return ContextCompat.checkSelfPermission(
            context, Manifest.permission.READ_CALENDAR
        ) == PackageManager.PERMISSION_GRANTED
    }

    fun hasWritePermission(context: Context): Boolean {
        return ContextCompat.checkSelfPermission(
            context, Manifest.permission.WRITE_CALENDAR
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Returns null for a null moment or when write permission is missing. Otherwise it inserts
     * into the app calendar and returns whatever insertEvent returns.
     */
    fun insertMomentEvent(context: Context, moment: Moment?): Long? {
        if (moment == null) return null
        if (hasWritePermission(context)) {
            val calendarId = getOrCreateCalendarId(context)
            return buildCalendarEvent(context, moment, calendarId.toLong())
                .insertEvent(context)
        }
        return null
    }

    /**
     * 清空全部
     */
    fun deleteAllEvents(context: Context) {
        // Every stored CalendarEvent must have a non-null eventId, or !! throws. Deletion affects
        // only the provider rows.
        for (calendarEvent in CalendarEventRepository.getAll()) {
            deleteEvent(context, calendarEvent.eventId!!)
        }
    }

    fun deleteCalendar(context: Context, calendarName: String = getAppCalendarName(context)) {
        val calendarId = findCalendarId(context, calendarName)
        // Skips deletion when findCalendarId returns -1.
        if (calendarId > 0) {
            context.contentResolver.delete(
                CalendarContract.Calendars.CONTENT_URI,
                CalendarContract.Calendars._ID + " = ?", arrayOf(
                    calendarId.toString()
                )
            )
        }
    }

    fun deleteEvent(context: Context, eventId: Long?): Int {
        // Returns the number of provider rows deleted. Returns 0 when eventId is null or either
        // calendar permission is missing.
        return if (eventId != null && hasCalendarPermissions(context)) {
            LogUtils.d("Remove calendar event:$eventId")
            val deleteUri = ContentUris.withAppendedId(
                CalendarContract.Events.CONTENT_URI,
                eventId
            )
            context.contentResolver.delete(deleteUri, null, null)
        } else 0
    }

    /**
     * Opens the event in whichever app handles ACTION_VIEW. No FLAG_ACTIVITY_NEW_TASK is set, so
     * the context must be able to start activities directly.
     */
    fun viewEvent(context: Context, eventId: Long) {
        val uri: Uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId)
        val intent = Intent(
            Intent.ACTION_VIEW
        ).setData(uri)
        context.startActivity(intent)
    }

    /**
     * Overwrites the existing provider event identified by eventId with fresh values built from
     * the moment. Returns 0 when the moment is null or no calendar id of at least 1 is available;
     * otherwise it returns updateEvent's result. eventId must be non-null.
     */
    fun addEventToCalendar(context: Context, calendarEvent: CalendarEvent): Int {
        if (calendarEvent.moment == null) return 0
        val moment = calendarEvent.moment ?: return 0
        val calendarId = getOrCreateCalendarId(context)
        if (calendarId < 1) return 0
        return buildCalendarEvent(context, moment, calendarId.toLong())
            .updateEvent(context, calendarEvent.eventId!!.toLong())
    }


}
