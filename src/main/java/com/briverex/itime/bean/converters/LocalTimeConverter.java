/*
 * Stores a Joda LocalTime in ObjectBox as milliseconds since midnight, an int from 0 to
 * 86,399,999, and rebuilds it from that count; null stays null.
 */
package com.briverex.itime.bean.converters;

import io.objectbox.converter.PropertyConverter;

import org.joda.time.DateTimeZone;

public class LocalTimeConverter implements PropertyConverter<org.joda.time.LocalTime, Integer> {

    @Override
    public Integer convertToDatabaseValue(org.joda.time.LocalTime entityProperty) {
        if (entityProperty == null)
            return null;
        return entityProperty.getMillisOfDay();
    }

    @Override
    public org.joda.time.LocalTime convertToEntityProperty(Integer databaseValue) {
        if (databaseValue == null)
            return null;
        // The count is read as an instant in UTC, so 34,200,000 becomes 09:30 whatever the device
        // zone is.
        return new org.joda.time.LocalTime(databaseValue.intValue(), DateTimeZone.UTC);
    }
}
