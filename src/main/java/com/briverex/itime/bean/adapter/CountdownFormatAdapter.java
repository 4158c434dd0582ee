/*
 * Lets Gson read and write a CountdownFormat as a single JSON string: reading passes the string
 * token to CountdownFormat.fromString, and writing emits toString() or a JSON null when the value
 * is null.
 */
package com.briverex.itime.bean.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.briverex.itime.bean.CountdownFormat;

import java.io.IOException;

public class CountdownFormatAdapter extends com.google.gson.TypeAdapter<CountdownFormat> {

    @Override
    public CountdownFormat read(JsonReader in) throws IOException {
        return CountdownFormat.fromString(in.nextString());
    }

    @Override
    public void write(JsonWriter out, CountdownFormat value) throws IOException {
        if (value != null) out.value(value.toString());
        else out.nullValue();
    }
}
