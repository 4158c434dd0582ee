/*
 * Persists one span of focused time as an ObjectBox entity: start, finish and length are stored as
 * Long columns through converters, and each span points to one Moment through a lazily loaded
 * relation.
 */
package com.briverex.itime.bean;

import com.briverex.itime.bean.converters.DurationConverter;

import io.objectbox.BoxStore;
import io.objectbox.annotation.Convert;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Index;
import io.objectbox.annotation.IndexType;
import io.objectbox.relation.ToOne;

import org.joda.time.DateTime;
import org.joda.time.Duration;

/**
 * A span of focused time recorded for a moment.
 */
@Entity
public class TimeSpan {

    /**
     * Assignable, so put keeps the id the caller sets instead of letting the store pick one.
     */
    @Id(assignable = true)
    public Long id;
    public String name;
    @Convert(converter = ConverterUtil.DateTimeConverter.class, dbType = Long.class)
    public DateTime startAt;
    @Convert(converter = ConverterUtil.DateTimeConverter.class, dbType = Long.class)
    public DateTime finishAt;
    @Convert(converter = DurationConverter.class, dbType = Long.class)
    public Duration duration;
    /**
     * The hash index speeds up equality lookups by uuid.
     */
    @Index(type = IndexType.HASH)
    public String uuid;
    /**
     * True once the span is on the server.
     */
    public boolean sync;

    public ToOne<Moment> moment = new ToOne<>(this, TimeSpan_.moment);

    transient BoxStore __boxStore;
}
