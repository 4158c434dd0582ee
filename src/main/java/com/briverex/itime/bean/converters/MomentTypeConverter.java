/*
 * Stores a MomentType in ObjectBox by its constant name and resolves it back with valueOf, using
 * COUNTDOWN when the value is null or empty.
 */
package com.briverex.itime.bean.converters;

import android.text.TextUtils;

import com.briverex.itime.api.result.enums.MomentType;

import io.objectbox.converter.PropertyConverter;

public class MomentTypeConverter implements PropertyConverter<MomentType, String> {

    @Override
    public String convertToDatabaseValue(MomentType entityProperty) {
        if ( entityProperty==null)
            entityProperty =MomentType.COUNTDOWN ;
        return entityProperty.name();
    }

    @Override
    public MomentType convertToEntityProperty(String databaseValue) {
        if (TextUtils.isEmpty(databaseValue))
            return MomentType.COUNTDOWN;
        // A name that matches no constant makes valueOf throw IllegalArgumentException.
        return MomentType.valueOf(databaseValue);
    }

}
