package com.solnorix.plugin.gasstation.module.gasstation.bean;

/**
 * Whether the home page shows the red dot: 1 shows it.
 */
public class HomeRedDot {
    private int showRedDot;

    public int getShowRedDot() {
        return showRedDot;
    }
}
