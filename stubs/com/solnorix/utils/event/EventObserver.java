// Replacement of the maker's utility library (com.solnorix.utils.event): receiver of ValueHolder posts.
package com.solnorix.utils.event;

public interface EventObserver<T> {
    void onEvent(T value);
}
