/*
 * ObjectBox entity linking a moment to the event made for it in the system calendar. The relation
 * is reached through getMoment and setMoment, which read and set the ToOne target.
 */
package com.briverex.itime.bean;

import io.objectbox.BoxStore;
import io.objectbox.annotation.Convert;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.relation.ToOne;

import org.joda.time.DateTime;

/**
 * The system calendar event made for a moment. It takes the moment's id.
 */
@Entity
public class CalendarEvent {

    /**
     * With assignable = true, ObjectBox keeps the id it is given instead of assigning one, so the
     * id must be set before put.
     */
    @Id(assignable = true)
    public Long id;
    /**
     * Id of the event in the system calendar.
     */
    public Long eventId;
    @Convert(converter = ConverterUtil.DateTimeConverter.class, dbType = Long.class)
    public DateTime updateAt;
    @Convert(converter = ConverterUtil.DateTimeConverter.class, dbType = Long.class)
    public DateTime createAt;
    @Convert(converter = ConverterUtil.DateTimeConverter.class, dbType = Long.class)
    public DateTime deleteAt;

    ToOne<Moment> moment = new ToOne<>(this, CalendarEvent_.moment);

    transient BoxStore __boxStore;

    /**
     * Returns null when no target is set.
     */
    public Moment getMoment() {
        return moment.getTarget();
    }

    public void setMoment(Moment moment) {
        this.moment.setTarget(moment);
    }
}
