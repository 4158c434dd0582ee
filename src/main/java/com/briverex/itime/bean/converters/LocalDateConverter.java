/*
 * Stores a Joda LocalDate in ObjectBox as epoch milliseconds and reads it back as a date; null
 * stays null in both directions.
 */
package com.briverex.itime.bean.converters;

import io.objectbox.converter.PropertyConverter;

public class LocalDateConverter implements PropertyConverter<org.joda.time.LocalDate, Long> {

    @Override
    public Long convertToDatabaseValue(org.joda.time.LocalDate entityProperty) {
        if (entityProperty == null)
            return null;
        // Midnight of the date in the default time zone, the same zone the reading constructor
        // uses.
        return entityProperty.toDateTimeAtStartOfDay().getMillis();
    }

    @Override
    public org.joda.time.LocalDate convertToEntityProperty(Long databaseValue) {
        if (databaseValue == null)
            return null;
        return new org.joda.time.LocalDate(databaseValue);
    }
}
