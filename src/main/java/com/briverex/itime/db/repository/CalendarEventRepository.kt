/*
 * Wraps the calendar-event box with pass-through lookups and removals; only put adds a side
 * effect, stamping the modification time before saving.
 */
package com.briverex.itime.db.repository

import com.briverex.itime.bean.CalendarEvent
import com.briverex.itime.db.DBBox
import org.joda.time.DateTime

object CalendarEventRepository {

    fun remove(event: CalendarEvent) {
        DBBox.calendarEventBox.remove(event)
    }
    fun remove(id: Long) {
        DBBox.calendarEventBox.remove(id)
    }
    fun count() = DBBox.calendarEventBox.count()
    fun exists(id: Long): Boolean {
        // Ids below 1 short-circuit to false without touching the box.
        if (id < 1L) return false
        return DBBox.calendarEventBox.get(id) != null
    }

    fun findById(id: Long): CalendarEvent? = DBBox.calendarEventBox.get(id)

    fun get(id: Long): CalendarEvent? {
        return DBBox.calendarEventBox.get(id)
    }

    fun getAll(): MutableList<CalendarEvent> {
        return DBBox.calendarEventBox.query().build().find()
    }

    fun put(calendarEvent: CalendarEvent): Long {
        // Every save through this method overwrites updateAt with the current time, even for an
        // unchanged event; the returned value is the entity's id.
        calendarEvent.updateAt = DateTime()
        return DBBox.calendarEventBox.put(calendarEvent)
    }

    fun removeAll(){
        DBBox.calendarEventBox.removeAll()
    }
}
