/*
 * No-argument callback that UiUtils.scrollToPosition calls once scrolling has finished.
 */
package com.solnorix.plugin.gasstation.utils;

public interface VoidCallback {
    void call();
}
