/*
 * Holds a MainActivity given at construction; no member exposes or uses it.
 */
package com.solnorix.plugin.gasstation.module.home.helper;

import com.solnorix.plugin.gasstation.module.home.activity.MainActivity;

public class MainActivityRef {

    private final MainActivity activity;

    public MainActivityRef(MainActivity activity) {
        this.activity = activity;
    }
}
