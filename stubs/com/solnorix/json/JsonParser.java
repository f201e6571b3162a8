// Replacement of the maker's JSON helper (com.solnorix.json): Gson behind a singleton.
package com.solnorix.json;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class JsonParser {

    private static final JsonParser INSTANCE = new JsonParser();
    private final Gson gson = new Gson();

    protected JsonParser() {
    }

    public static JsonParser getInstance() {
        return INSTANCE;
    }

    /** Null for null or empty json; throws com.google.gson.JsonParseException on malformed json. */
    public <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }

    public String toJson(Object object) {
        return gson.toJson(object);
    }
}
