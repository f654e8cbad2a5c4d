/*
 * Converts JSON text to objects with Gson. fromJson2 uses a default Gson. fromJsonType builds a
 * fresh Gson for each call and registers TimestampAdapter, so Timestamp fields are read and
 * written as "yyyy-MM-dd HH:mm:ss" text. Both methods return null for null input and trim
 * surrounding whitespace before parsing. Parse errors from Gson propagate to the caller.
 */
package com.briretix.studio.common.api.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class GsonUtils {
    /**
     * The result is typed as Object, so callers must cast it to T. No Timestamp adapter is
     * registered on this path.
     */
    public static <T> Object fromJson2(String json, Class<T> classOfT) {
        if (null == json) {
            return null;
        }
        return new Gson().fromJson(json.trim(), classOfT);
    }

    /**
     * Takes a reflective Type, so generic targets such as ApiResponseObj<Foo> keep their type
     * argument during parsing.
     */
    public static <T> T fromJsonType(String json, Type typeofT) {
        if (null == json) {
            return null;
        }
        GsonBuilder gsonb = new GsonBuilder();
        gsonb.registerTypeAdapter(Timestamp.class, new TimestampAdapter());
        return gsonb.create().fromJson(json.trim(), typeofT);
    }

    /**
     * Converts Timestamp values to and from second-precision text in the device's default time
     * zone. Milliseconds are dropped on output, so a round trip loses any sub-second part.
     */
    public static class TimestampAdapter implements JsonSerializer<Timestamp>, JsonDeserializer<Timestamp> {
        /**
         * SimpleDateFormat holds state between calls. fromJsonType builds a new adapter on every
         * call, so this formatter is not shared across calls.
         */
        private final DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        @Override
        public Timestamp deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            return deserializeTimestamp(json, typeOfT, context);
        }

        @Override
        public JsonElement serialize(Timestamp src, Type typeOfSrc, JsonSerializationContext context) {
            return serializeTimestamp(src, typeOfSrc, context);
        }

        public JsonElement serializeTimestamp(Timestamp src, Type typeOfSrc, JsonSerializationContext context) {
            // Converting to Date lets the shared pattern formatter render the Timestamp's
            // millisecond value.
            final String dateFormatAsString = formatter.format(new Date(src.getTime()));
            return new JsonPrimitive(dateFormatAsString);
        }

        /**
         * Only JSON primitives are accepted. The text is parsed with formatter, the form this
         * adapter writes, else with Date(String). Any parse failure is rethrown as
         * JsonParseException.
         */
        public Timestamp deserializeTimestamp(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            if (!(json instanceof JsonPrimitive)) {
                throw new JsonParseException("The date should be a string value");
            }
            try {
                Date date;
                try {
                    date = formatter.parse(json.getAsString());
                } catch (ParseException e) {
                    // The fallback uses the deprecated Date(String) parser for texts that do not
                    // match the pattern. If that parser throws, the outer catch wraps the error.
                    date = new Date(json.getAsString());
                }
                return new Timestamp(date.getTime());
            } catch (Exception e) {
                throw new JsonParseException(e);
            }
        }
    }
}
