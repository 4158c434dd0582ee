/*
 * Implements Retrofit's Converter interface with a convert method whose result is always null.
 */
package com.briverex.itime.api.result.misc;

import java.io.IOException;

import retrofit2.Converter;

public class ResultConverter implements Converter {
    @Override
    public Object convert(Object value) throws IOException {
        return null;
    }
}
