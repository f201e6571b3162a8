/*
 * Wraps one shared Gson instance for JSON conversion. Reads are lenient about nulls: the two
 * registered adapters turn JSON null into an empty string or zero. fromJson handles String, Void
 * and boxed or primitive number and boolean targets with plain parsing before falling back to
 * Gson. Every parse or serialize failure is printed and reported as a null result instead of
 * thrown.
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

public final class JsonUtils {

    public static final TypeAdapter<String> stringAdapter = new TypeAdapter<String>() {
        @Override
        public void write(JsonWriter out, String value) throws IOException {
            out.value(value);
        }

        @Override
        public String read(JsonReader in) throws IOException {
            // A JSON null becomes an empty string and a boolean becomes its text, so true reads as
            // "true"; numbers go through nextString, which returns their literal text.
            final JsonToken peek = in.peek();
            if (peek == JsonToken.NULL) {
                in.nextNull();
                return "";
            } else if (peek == JsonToken.BOOLEAN) {
                return Boolean.toString(in.nextBoolean());
            } else {
                return in.nextString();
            }
        }
    };

    public static final TypeAdapter<BigDecimal> bigDecimalAdapter = new TypeAdapter<BigDecimal>() {

        @Override
        public void write(JsonWriter out, BigDecimal value) throws IOException {
            out.value(value);
        }

        @Override
        public BigDecimal read(JsonReader in) throws IOException {
            JsonToken token = in.peek();

            // Null maps to BigDecimal.ZERO rather than null; other tokens are read as text, so
            // 1.50 keeps scale 2, and non-numeric text becomes a JsonSyntaxException.
            if (token == JsonToken.NULL) {
                in.nextNull();
                return BigDecimal.ZERO;
            }

            try {
                return new BigDecimal(in.nextString());
            } catch (NumberFormatException ex) {
                throw new JsonSyntaxException(ex);
            }
        }
    };

    /**
     * Maps with complex keys are written as arrays of key-value entries, null fields are written
     * out, and output is pretty-printed, so toJson results contain line breaks.
     */
    private static Gson gson = new GsonBuilder()
            .enableComplexMapKeySerialization()
            .serializeNulls()
            .setPrettyPrinting()
            .registerTypeAdapter(String.class, stringAdapter)
            .registerTypeAdapter(BigDecimal.class, bigDecimalAdapter)
            .create();

    /**
     * Returns null for null or empty input. A String target gets the input back unparsed, so
     * quoted JSON keeps its quotes, and Void yields null. Boolean.valueOf gives true only for
     * "true" ignoring case, so "1" reads false. Failed number parsing, such as "abc" as Integer,
     * is caught and yields null.
     */
    public static <T> T fromJson(String json, Class<T> classOfT) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        T newResult = null;

        try {
            if (String.class.equals(classOfT)) {
                newResult = (T) json;
            } else if (Void.class.equals(classOfT)) {
            } else if (Boolean.class.equals(classOfT) || boolean.class.equals(classOfT)) {
                newResult = (T) Boolean.valueOf(json);
            } else if (Integer.class.equals(classOfT) || int.class.equals(classOfT)) {
                newResult = (T) Integer.valueOf(json);
            } else if (Long.class.equals(classOfT) || long.class.equals(classOfT)) {
                newResult = (T) Long.valueOf(json);
            } else if (Float.class.equals(classOfT) || float.class.equals(classOfT)) {
                newResult = (T) Float.valueOf(json);
            } else if (Double.class.equals(classOfT) || double.class.equals(classOfT)) {
                newResult = (T) Double.valueOf(json);
            } else {
                newResult = gson.fromJson(json, classOfT);
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return newResult;
    }

    /**
     * Same branching as the Class overload, but a Type lets generic targets such as a
     * parameterized list reach Gson with their type argument; the shortcuts match only when the
     * Type is exactly one of those classes.
     */
    public static <T> T fromJson(String json, Type typeOfT) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        T newResult = null;

        try {
            if (String.class.equals(typeOfT)) {
                newResult = (T) json;
            } else if (Void.class.equals(typeOfT)) {
            } else if (Boolean.class.equals(typeOfT) || boolean.class.equals(typeOfT)) {
                newResult = (T) Boolean.valueOf(json);
            } else if (Integer.class.equals(typeOfT) || int.class.equals(typeOfT)) {
                newResult = (T) Integer.valueOf(json);
            } else if (Long.class.equals(typeOfT) || long.class.equals(typeOfT)) {
                newResult = (T) Long.valueOf(json);
            } else if (Float.class.equals(typeOfT) || float.class.equals(typeOfT)) {
                newResult = (T) Float.valueOf(json);
            } else if (Double.class.equals(typeOfT) || double.class.equals(typeOfT)) {
                newResult = (T) Double.valueOf(json);
            } else {
                newResult = gson.fromJson(json, typeOfT);
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return newResult;
    }

    /**
     * A null src yields the text null; a failure inside Gson is printed and null is returned.
     */
    public static String toJson(final Object src) {
        try {
            return gson.toJson(src);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String toJson(Object src, Type typeOfSrc) {
        try {
            return gson.toJson(src, typeOfSrc);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
