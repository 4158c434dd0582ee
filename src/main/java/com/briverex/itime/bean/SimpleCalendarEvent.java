/*
 * Holds an event read from the system calendar; equality uses only title and start time, so events
 * that differ only in allDay, note or rrule count as duplicates in sets and maps.
 */
package com.briverex.itime.bean;

import org.joda.time.DateTime;

import java.util.Objects;

/**
 * An event read from the system calendar. Two events are the same when title and start time
 * match.
 */
public class SimpleCalendarEvent {

    public String title;
    public DateTime startTime;
    public boolean allDay;
    public String note;
    public String rrule;

    public SimpleCalendarEvent(String title, DateTime startTime) {
        this.title = title;
        this.startTime = startTime;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SimpleCalendarEvent)) return false;
        SimpleCalendarEvent other = (SimpleCalendarEvent) o;
        // Objects.equals treats two null titles, or two null start times, as equal.
        return Objects.equals(title, other.title) && Objects.equals(startTime, other.startTime);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal events always share a hash
        // code.
        return Objects.hash(title, startTime);
    }
}
