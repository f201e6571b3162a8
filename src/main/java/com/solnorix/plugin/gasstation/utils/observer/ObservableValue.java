package com.solnorix.plugin.gasstation.utils.observer;

import java.util.Observable;

/**
 * An observable that holds any value.
 * An observer could receive its wrapped Object before and after new values are assigned.
 */
public class ObservableValue<T> extends Observable {

    private T value;

    private T previousValue;

    private int version = -1;

    public ObservableValue(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value, boolean notifyImmediately) {
        // Version starts at -1, so the first assignment gives 0 and the third gives 2, even when
        // observers are not notified.
        version++;
        previousValue = this.value;
        this.value = value;

        // When not notifying, previousValue keeps only the most recently replaced value.
        if (notifyImmediately) {
            setChanged();
            notifyObservers();
        }
    }

    public T getPreviousValue() {
        return previousValue;
    }

    public int getVersion() {
        return version;
    }
}
