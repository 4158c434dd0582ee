/*
 * Holds ObjectBox property converters that entities name in @Convert; DateTimeConverter maps a
 * Joda DateTime to a Long column.
 */
package com.briverex.itime.bean;

import io.objectbox.converter.PropertyConverter;

import org.joda.time.DateTime;

/**
 * Converters shared by the entities.
 */
public class ConverterUtil {

    /**
     * A DateTime is stored as its epoch milliseconds. Null stays null both ways.
     */
    public static class DateTimeConverter implements PropertyConverter<DateTime, Long> {

        @Override
        public DateTime convertToEntityProperty(Long databaseValue) {
            if (databaseValue == null)
                return null;
            // Built in the default time zone, so only the instant is kept, not the stored value's
            // zone.
            return new DateTime(databaseValue.longValue());
        }

        @Override
        public Long convertToDatabaseValue(DateTime entityProperty) {
            if (entityProperty == null)
                return null;
            // An instant one second after the epoch is stored as 1000.
            return entityProperty.getMillis();
        }
    }
}
