/*
 * Stores a Joda Duration in ObjectBox as its length in milliseconds, for example 90 seconds as
 * 90000, and maps null to null in both directions.
 */
package com.briverex.itime.bean.converters;

import io.objectbox.converter.PropertyConverter;

import org.joda.time.Duration;

public class DurationConverter implements PropertyConverter<org.joda.time.Duration, Long> {

    @Override
    public Long convertToDatabaseValue(Duration entityProperty) {
        if (entityProperty == null)
                return null;
        return entityProperty.getMillis();
    }

    @Override
    public Duration convertToEntityProperty(Long databaseValue) {
        if (databaseValue == null)
            return null;
        return new Duration(databaseValue);
    }

}
