/*
 * Converts between edition names and EditionMode. Parsing maps only "ENTERPRISE" to ENTERPRISE and
 * anything else, null included, to PERSONA, while the two name builders emit "ENTERPRISE" or
 * "PERSONAL".
 */
package com.solnorix.plugin.gasstation.oil;

import android.text.TextUtils;
import android.util.Pair;

import com.solnorix.plugin.gasstation.module.gasstation.station.filter.FilterChoiceHelper;

public class EditionUtils {

    public static EditionMode parseEditionMode(String editionModeName) {
        EditionMode editionMode = TextUtils.equals(editionModeName, "ENTERPRISE") ?
                EditionMode.ENTERPRISE : EditionMode.PERSONA;
        return editionMode;
    }

    /**
     * Returns null without a helper; otherwise it reads the chosen sale type's second value as the
     * enterprise flag, and a missing pair counts as personal.
     */
    public static String getEditionModeName(FilterChoiceHelper choiceHelper) {
        String editionModeName = null;
        if (choiceHelper != null) {
            Pair pair = choiceHelper.getChosenSaleType();
            boolean isEnterprise = pair != null && (Boolean) pair.second;
            editionModeName = isEnterprise ? "ENTERPRISE" : "PERSONAL";
        }
        return editionModeName;
    }

    public static String editionNameOf(boolean isEnterprise) {
        return isEnterprise ? "ENTERPRISE" : "PERSONAL";
    }

    /**
     * Null and NONE both give false.
     */
    public static boolean isEnterprise(EditionMode mode) {
        return EditionMode.ENTERPRISE.equals(mode);
    }
}
