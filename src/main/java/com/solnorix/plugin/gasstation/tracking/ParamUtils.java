/*
 * Builds string parameter maps, either from an intent's extras or from alternating key and value
 * arguments.
 */
package com.solnorix.plugin.gasstation.tracking;

import android.content.Intent;
import android.os.Bundle;

import com.solnorix.utils.text.StringUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class ParamUtils {

    /**
     * Each extra is stored under "_" + key, and phantom_host_component is skipped. Non-String
     * values are dropped, so extras {from="home", count=3} give {_from=home}. intent must not be
     * null.
     */
    public static Map<String, String> fromIntentExtras(Intent intent) {
        Bundle extras = intent.getExtras();
        Map<String, String> params = new HashMap<>();
        if (extras != null) {
            Set<String> keys = extras.keySet();
            for (String key : keys) {
                if ("phantom_host_component".equals(key)) {
                    continue;
                }

                try {
                    params.put("_" + key, (String) extras.get(key));
                } catch (ClassCastException e) {
                    // ignore the param that can't be classcast
                }
            }
        }
        return params;
    }

    public static Map<String, Object> mapOf(String... params) {
        Map<String, Object> map = new HashMap<>();
        // An odd number of arguments throws. A pair with an empty key or value is skipped, so
        // mapOf("a","1","b","") gives {a=1}.
        if (params.length % 2 != 0) {
            throw new IllegalArgumentException("params are not paired!");
        }
        for (int i = 0; i < params.length - 1; i += 2) {
            if (StringUtils.isNotEmpty(params[i])
                    && StringUtils.isNotEmpty(params[i + 1])) {
                map.put(params[i], params[i + 1]);
            }
        }

        return map;
    }

}
