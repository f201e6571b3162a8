/*
 * Generic one-method listener that receives a new value of type T.
 */
package com.solnorix.plugin.gasstation.utils;

public interface ValueChangeListener<T> {
    void onValueChanged(T value);
}
