// Replacement of the maker's MVP base (com.solnorix.uranus.common.mvp): a presenter holds its view and the HTTP tasks
// it runs, and cancels them when destroyed.
package com.solnorix.uranus.common.mvp;

import com.solnorix.uranus.common.http.HttpTask;

import java.util.ArrayList;
import java.util.List;

public class BasePresenter<V> {

    protected V view;
    private final List<HttpTask<?>> tasks = new ArrayList<>();

    public BasePresenter(V view) {
        this.view = view;
    }

    public void executeTask(HttpTask<?> task) {
        tasks.add(task);
        task.execute();
    }

    public void cancelTask(HttpTask<?> task) {
        if (task != null) {
            task.cancel();
            tasks.remove(task);
        }
    }

    /** Keeps the task to cancel it on destroy, and sends it unless it was sent already. */
    protected void trackTask(HttpTask<?> task) {
        tasks.add(task);
        if (!task.isExecuted()) {
            task.execute();
        }
    }

    public void onDestroy() {
        for (HttpTask<?> task : tasks) {
            task.cancel();
        }
        tasks.clear();
    }
}
