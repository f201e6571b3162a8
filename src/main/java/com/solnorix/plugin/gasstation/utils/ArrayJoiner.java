/*
 * Turns an int array into one delimited string, and putJoined stores that string under a key in a
 * parameter map, always using a comma.
 */
package com.solnorix.plugin.gasstation.utils;

import java.util.Map;

public final class ArrayJoiner {

    /**
     * No splitter after the last element: {1,2,3} with "," gives "1,2,3", and an empty array gives
     * "".
     */
    public static String join(final int[] arr, final String splitter) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < arr.length; i++) {
            sb.append(arr[i]);
            if (i < arr.length - 1) {
                sb.append(splitter);
            }
        }
        return sb.toString();
    }

    public static Map<String, Object> putJoined(Map<String, Object> params, String key, int[] values) {
        // A null map is returned as null, and values is not read at all.
        if (params != null) {
            params.put(key, join(values, ","));
        }
        return params;
    }
}
