// Replacement of the maker's HTTP library, Rx support (com.solnorix.uranus.common.rxsupport.http): the HTTP task of
// com.solnorix.uranus.common.http.HttpTask (same client, setting gas.backend) that also reports to Observables.
package com.solnorix.uranus.common.rxsupport.http;

import com.solnorix.uranus.common.http.HttpConfig;
import com.solnorix.uranus.common.http.HttpTask;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class RxHttpTask<T> extends HttpTask<T> {

    private final List<ObservableEmitter<T>> emitters = new CopyOnWriteArrayList<>();

    public RxHttpTask(HttpConfig.HostKey hostKey, String path, Map<String, Object> params, Type responseType) {
        super(hostKey, path, params, responseType);
    }

    public RxHttpTask(HttpConfig.HostKey hostKey, String path, Map<String, Object> params, Type responseType,
                      boolean callbackEveryRequest) {
        super(hostKey, path, params, responseType, callbackEveryRequest);
    }

    /** Sends the request; a silent task shows no error toast. */
    public void submit(boolean silent) {
        setSilent(silent);
        execute();
    }

    /**
     * Subscribing sends nothing: each subscriber gets the outcome of the next request of this task (the data, if
     * any, then completion; or an error).
     */
    public Observable<T> toObservable() {
        return Observable.create(emitter -> {
            emitters.add(emitter);
            emitter.setCancellable(() -> emitters.remove(emitter));
        });
    }

    @Override
    protected void deliver(Result<T> result) {
        super.deliver(result);
        for (ObservableEmitter<T> emitter : emitters) {
            if (result.ok) {
                if (result.data != null) {
                    emitter.onNext(result.data);
                }
                emitter.onComplete();
            } else {
                String kind = result.status != null ? result.status.name() : result.errorCode;
                emitter.tryOnError(new Exception(kind + ": " + result.msg));
            }
        }
    }
}
