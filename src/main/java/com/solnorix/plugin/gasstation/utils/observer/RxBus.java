/*
 * Process-wide event bus: post wraps an integer code and a payload in an Event and pushes it into
 * one shared subject, and observeEvent returns a stream of just the payloads whose code and
 * runtime type match. Subscribers see only events posted after they subscribe.
 */
package com.solnorix.plugin.gasstation.utils.observer;

import io.reactivex.Observable;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * Observable消息分发类
 */
public final class RxBus {
    /**
     * Serialized so posts from several threads reach subscribers one at a time; a publish subject
     * replays nothing to late subscribers.
     */
    private final Subject<Object> subject = PublishSubject.create().toSerialized();
    private static RxBus instance;

    private RxBus() {
    }

    public static RxBus getInstance() {
        // Created lazily on the first call, without locking.
        if (instance == null) {
            instance = new RxBus();
        }
        return instance;
    }

    public <T> Observable<T> observeEvent(final int eventCode, final Class<T> eventType) {
        return subject
                .ofType(Event.class)
                .filter(new Predicate<Event>() {
                    @Override
                    public boolean test(@NonNull Event event) {
                        // Both checks must pass, so posting code 3 with a String reaches
                        // observeEvent(3, String.class) but not observeEvent(3, Integer.class);
                        // null data fails isInstance and is dropped, so the later cast never sees
                        // a mismatched or null value.
                        return eventCode == event.code
                                && eventType.isInstance(event.data);
                    }
                })
                .map(new Function<Event, Object>() {
                    @Override
                    public Object apply(@NonNull Event event) {
                        return event.data;
                    }
                })
                .cast(eventType);
    }

    public void post(int eventCode, Object data) {
        subject.onNext(new Event(eventCode, data));
    }


    private static class Event {
        final int code;
        final Object data;

        Event(int code, Object data) {
            this.code = code;
            this.data = data;
        }
    }

}
