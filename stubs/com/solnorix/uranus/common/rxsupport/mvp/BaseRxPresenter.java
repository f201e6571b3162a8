// Replacement of the maker's MVP base, Rx support (com.solnorix.uranus.common.rxsupport.mvp): a presenter that runs
// HTTP tasks and cancels them when destroyed.
package com.solnorix.uranus.common.rxsupport.mvp;

import com.solnorix.uranus.common.http.HttpTask;
import com.solnorix.uranus.common.mvp.BasePresenter;

public class BaseRxPresenter<V> extends BasePresenter<V> {

    public BaseRxPresenter(V view) {
        super(view);
    }

    public void execute(HttpTask<?> task) {
        executeTask(task);
    }

    public void submit(HttpTask<?> task) {
        executeTask(task);
    }

    /** Keeps the task to cancel it on destroy, and sends it unless it was sent already. */
    public void addTask(HttpTask<?> task) {
        trackTask(task);
    }
}
