/*
 * Base RxJava observer that only logs each callback under the tag DefaultObserver: every emitted
 * item, completion and any error, so subclasses override just the callbacks they need.
 */
package com.solnorix.plugin.gasstation.utils.observer;

import com.solnorix.utils.Logger;

import io.reactivex.observers.DisposableObserver;

/**
 * 默认订阅者
 *
 * @param <T> onNext回调数据的数据类型
 */
public class DefaultObserver<T> extends DisposableObserver<T> {

    @Override
    public void onNext(T t) {
        Logger.logFormatted("DefaultObserver", "onNext %s", t);
    }

    @Override
    public void onComplete() {
        Logger.log("DefaultObserver", "onComplete");
    }

    @Override
    public void onError(Throwable e) {
        Logger.logThrowable("DefaultObserver", e, "onError");
    }
}
