/*
 * Precondition helper that throws IllegalArgumentException, carrying the message's string form,
 * when the condition is false.
 */
package com.solnorix.plugin.gasstation.module.routeplan.geohash;

public final class Checks {

    public static void checkArgument(boolean expression, Object message) {
        if (!expression) {
            throw new IllegalArgumentException(String.valueOf(message));
        }
    }
}
