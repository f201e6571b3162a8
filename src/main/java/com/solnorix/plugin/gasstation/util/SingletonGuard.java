package com.solnorix.plugin.gasstation.util;

/**
 * Called where a singleton finds itself built a second time.
 */
public final class SingletonGuard {

    private SingletonGuard() {
    }

    public static void check() {
        throw new IllegalStateException("singleton already created");
    }
}
