// Replacement of the maker's utility library (com.solnorix.utils): a value that observers register for; post() hands it to each.
package com.solnorix.utils;

import com.solnorix.utils.event.EventObserver;

import java.util.ArrayList;
import java.util.List;

public class ValueHolder<T> {
    private final List<EventObserver<T>> observers = new ArrayList<>();

    public synchronized void register(EventObserver<T> observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public synchronized void unregister(EventObserver<T> observer) {
        observers.remove(observer);
    }

    public void post(T value) {
        List<EventObserver<T>> copy;
        synchronized (this) {
            copy = new ArrayList<>(observers);
        }
        for (EventObserver<T> observer : copy) {
            observer.onEvent(value);
        }
    }
}
