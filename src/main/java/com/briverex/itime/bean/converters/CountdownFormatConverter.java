/*
 * Stores a CountdownFormat in ObjectBox as its string form and rebuilds it with
 * CountdownFormat.fromString on load.
 */
package com.briverex.itime.bean.converters;

import com.briverex.itime.bean.CountdownFormat;

import io.objectbox.converter.PropertyConverter;

public class CountdownFormatConverter implements PropertyConverter<CountdownFormat,String> {
    @Override
    public String convertToDatabaseValue(CountdownFormat entityProperty) {
        // A null property is saved as the default format's string, so this method never returns
        // null.
        if (entityProperty == null){
            entityProperty= CountdownFormat.getDefault();
        }
        return entityProperty.toString();
    }


    @Override
    public CountdownFormat convertToEntityProperty(String databaseValue) {
        return CountdownFormat.fromString(databaseValue);
    }
}
