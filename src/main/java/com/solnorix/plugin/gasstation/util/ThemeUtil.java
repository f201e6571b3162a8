package com.solnorix.plugin.gasstation.util;

import com.solnorix.plugin.gasstation.utils.HostConfig;

public final class ThemeUtil {

    private ThemeUtil() {
    }

    /**
     * Hosts other than the maker's own app ("com.solnorix") use the orange theme.
     */
    public static boolean isOrangeTheme() {
        return !HostConfig.sameAppPackage;
    }
}
