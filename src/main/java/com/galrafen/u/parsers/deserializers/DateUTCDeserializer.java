package com.galrafen.u.parsers.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Reads the server's dates, written in UTC as "yyyy-MM-dd'T'HH:mm:ss'Z'" (e.g.
 * "2024-05-01T12:30:00Z").
 */
public class DateUTCDeserializer implements JsonDeserializer<Date> {

    private static final String FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'";

    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // A new format per call, since SimpleDateFormat is not thread safe.
        SimpleDateFormat format = new SimpleDateFormat(FORMAT, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(json.getAsString());
        } catch (ParseException e) {
            throw new JsonParseException(e);
        }
    }
}
