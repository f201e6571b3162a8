// Replacement of the maker's JSON helper (com.solnorix.json): the same Gson wrapper as JsonParser, under its other name.
package com.solnorix.json;

public class JsonHelper extends JsonParser {

    private static final JsonHelper INSTANCE = new JsonHelper();

    public static JsonHelper getInstance() {
        return INSTANCE;
    }
}
