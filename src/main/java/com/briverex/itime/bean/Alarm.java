/*
 * ObjectBox entity for one reminder of a moment, holding its next ring time, offset, text and
 * state, with a to-one link to the moment.
 */
package com.briverex.itime.bean;

import io.objectbox.BoxStore;
import io.objectbox.annotation.Convert;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.relation.ToOne;

import org.joda.time.DateTime;

/**
 * A reminder of a moment: it rings duration milliseconds before the moment's next time.
 */
@Entity
public class Alarm {

    @Id
    public Long id;
    /**
     * Stored as epoch milliseconds by DateTimeConverter; null stays null.
     */
    @Convert(converter = ConverterUtil.DateTimeConverter.class, dbType = Long.class)
    public DateTime nextTime;
    public Long duration;
    public String content;
    public Integer status;
    public Long calendarReminderId;

    public ToOne<Moment> moment = new ToOne<>(this, Alarm_.moment);

    /**
     * ObjectBox sets this field so that the moment relation can be resolved.
     */
    transient BoxStore __boxStore;
}
