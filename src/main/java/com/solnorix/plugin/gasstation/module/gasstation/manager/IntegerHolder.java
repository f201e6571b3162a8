/*
 * Eagerly creates a single process-wide ValueHolder for an Integer, reachable only through
 * getInstance because the constructor is private.
 */
package com.solnorix.plugin.gasstation.module.gasstation.manager;

import com.solnorix.utils.ValueHolder;

public final class IntegerHolder extends ValueHolder<Integer> {

    private static final IntegerHolder instance;

    private IntegerHolder() {
    }

    public static IntegerHolder getInstance() {
        return instance;
    }

    static {
        instance = new IntegerHolder();
    }
}
