package com.solnorix.plugin.gasstation.utils.observer;

import java.util.Observable;
import java.util.Observer;

/*
 * This class can be registered to the {@link ObservableValue} to get a
 * notification when the wrapped value is updated.
 * @param <T> the type of the parameter of {@link #onValueChanged(Object, Object, int)}
 */
public abstract class ValueObserver<T> implements Observer {

    /**
     * Called when the wrapped value is updated.
     * @param newValue      new assigned value
     * @param previousValue previous assigned value
     * @param version       the version of the data, it is -1 for the initial value and
     *                      increases by one each time a new value is assigned.
     */
    public abstract void onValueChanged(T newValue, T previousValue, int version);

    @Override
    public void update(Observable observable, Object arg) {
        // Notifications from any other java.util.Observable are ignored.
        if (!(observable instanceof ObservableValue)) {
            return;
        }
        // All three values are read when the notification arrives, not taken from arg, so they
        // reflect the latest assignment.
        ObservableValue<T> observableValue = (ObservableValue<T>) observable;
        onValueChanged(
                observableValue.getValue(),
                observableValue.getPreviousValue(),
                observableValue.getVersion());
    }
}
