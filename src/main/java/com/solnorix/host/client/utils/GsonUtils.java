/*
 * Converts between JSON text and objects through one shared Gson instance built in the static
 * block. Its adapters are lenient: JSON null reads as "" for String and as zero for BigDecimal,
 * and a JSON boolean read into a String becomes "true" or "false". The two read methods answer
 * String, Void, boolean and number targets straight from the raw text and hand every other type to
 * Gson. Each public method catches its exceptions, prints the stack trace and returns null, so
 * null means empty input or a failed conversion.
 */
package com.solnorix.host.client.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.math.BigDecimal;

/**
 * Gson 工具类
 */

public final class GsonUtils {
    private static Gson gson;

    public static final TypeAdapter<String> STRING_ADAPTER = new TypeAdapter<String>() {
        @Override
        public String read(JsonReader in) throws IOException {
            // A null token is consumed with nextNull before "" is returned, so the reader moves on
            // to the next value. Numbers and strings come back as their text, e.g. 12.5 reads as
            // "12.5". An object or array token makes nextString throw.
            JsonToken peek = in.peek();

            switch (peek) {
                case NULL:
                    in.nextNull();
                    return "";

                case BOOLEAN:
                    Boolean b = in.nextBoolean();
                    return b.toString();

                default:
                    return in.nextString();
            }
        }

        @Override
        public void write(JsonWriter out, String value) throws IOException {
            out.value(value);
        }
    };

    public static final TypeAdapter<BigDecimal> BIG_DECIMAL_ADAPTER = new TypeAdapter<BigDecimal>() {
        @Override
        public BigDecimal read(JsonReader in) throws IOException {
            // Reading the value as text keeps its exact digits and scale: both 12.50 and "12.50"
            // give a BigDecimal with scale 2.
            JsonToken peek = in.peek();

            BigDecimal value;

            switch (peek) {
                case NULL:
                    in.nextNull();
                    return BigDecimal.ZERO;

                default:
                    try {
                        String number = in.nextString();
                        value = new BigDecimal(number);
                    } catch (NumberFormatException e) {
                        // Text such as "abc" fails to parse; rewrapping it as JsonSyntaxException
                        // makes it fail like any malformed JSON, which the read methods turn into
                        // null.
                        throw new JsonSyntaxException(e);
                    }
            }

            return value;
        }

        @Override
        public void write(JsonWriter out, BigDecimal value) throws IOException {
            out.value(value);
        }
    };

    static {
        // Static fields initialize in textual order, so both adapters above already exist here.
        // Maps with non-primitive keys are written as arrays of key/value pairs, null fields are
        // written instead of dropped, and output is indented over several lines.
        gson = new GsonBuilder()
                .enableComplexMapKeySerialization()
                .serializeNulls()
                .setPrettyPrinting()
                .registerTypeAdapter(String.class, STRING_ADAPTER)
                .registerTypeAdapter(BigDecimal.class, BIG_DECIMAL_ADAPTER)
                .create();
    }

    @SuppressWarnings("unchecked")
    public static <T> T fromJsonClass(String json, Class<T> classOfT) {
        // Null or empty input returns null before any target check, so even a String target gets
        // null for "".
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        try {
            // A String target gets the input unparsed: JSON text "abc", quotes included, is
            // returned with its quotes kept.
            if (String.class.equals(classOfT)) {
                return (T) json;
            } else if (Void.class.equals(classOfT)) {
                return null;
            } else if (Boolean.class.equals(classOfT) || boolean.class.equals(classOfT)) {
                // Boolean.valueOf yields true only for "true" in any letter case, so "yes" or "1"
                // give false rather than an error.
                return (T) Boolean.valueOf(json);
            } else if (Integer.class.equals(classOfT) || int.class.equals(classOfT)) {
                // Text such as "12.0" or "12a" throws NumberFormatException here, and the generic
                // catch below turns that into null.
                return (T) Integer.valueOf(json);
            } else if (Long.class.equals(classOfT) || long.class.equals(classOfT)) {
                return (T) Long.valueOf(json);
            } else if (Float.class.equals(classOfT) || float.class.equals(classOfT)) {
                return (T) Float.valueOf(json);
            } else if (Double.class.equals(classOfT) || double.class.equals(classOfT)) {
                return (T) Double.valueOf(json);
            }

            return gson.fromJson(json, classOfT);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached only after one of the catches above.
        return null;
    }

    /**
     * Uses the same dispatch as fromJsonClass but on a Type; a parameterized type such as
     * List<String> never equals a Class, so it always goes to Gson.
     */
    @SuppressWarnings("unchecked")
    public static <T> T fromJsonType(String json, Type typeOfT) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        try {
            if (String.class.equals(typeOfT)) {
                return (T) json;
            } else if (Void.class.equals(typeOfT)) {
                return null;
            } else if (Boolean.class.equals(typeOfT) || boolean.class.equals(typeOfT)) {
                return (T) Boolean.valueOf(json);
            } else if (Integer.class.equals(typeOfT) || int.class.equals(typeOfT)) {
                return (T) Integer.valueOf(json);
            } else if (Long.class.equals(typeOfT) || long.class.equals(typeOfT)) {
                return (T) Long.valueOf(json);
            } else if (Float.class.equals(typeOfT) || float.class.equals(typeOfT)) {
                return (T) Float.valueOf(json);
            } else if (Double.class.equals(typeOfT) || double.class.equals(typeOfT)) {
                return (T) Double.valueOf(json);
            }

            return gson.fromJson(json, typeOfT);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Gson serializes by the runtime class of src; a null src gives the text "null".
     */
    public static String toJson(Object src) {
        try {
            return gson.toJson(src);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Serializes src as the given type instead of its runtime class.
     */
    public static String toJsonType(Object src, Type typeOfSrc) {
        try {
            return gson.toJson(src, typeOfSrc);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
