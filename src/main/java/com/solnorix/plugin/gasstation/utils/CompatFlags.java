/*
 * Constant switch whose isEnabled always returns true; the status-bar code in UiUtils reads it.
 */
package com.solnorix.plugin.gasstation.utils;

public final class CompatFlags {

    public static boolean isEnabled() {
        return true;
    }

}
