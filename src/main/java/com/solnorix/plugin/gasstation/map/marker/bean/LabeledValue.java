/*
 * Holds a name, an integer type and a value of any type, all set by the constructor.
 */
package com.solnorix.plugin.gasstation.map.marker.bean;

public class LabeledValue<T> {
    public String name;
    public int type;
    public T value;

    public LabeledValue(String name, int type, T value) {
        this.name = name;
        this.type = type;
        this.value = value;
    }
}
