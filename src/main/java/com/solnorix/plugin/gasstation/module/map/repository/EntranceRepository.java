/*
 * Builds the entrance request from the page's tracking parameters plus a model id and exposes it
 * as an RxJava Observable.
 */
package com.solnorix.plugin.gasstation.module.map.repository;

import com.solnorix.plugin.gasstation.base.ActivityProvider;
import com.solnorix.plugin.gasstation.map.task.MapEntranceTask;
import com.solnorix.plugin.gasstation.module.home.bean.MapEntranceBean;
import com.solnorix.plugin.gasstation.tracking.PageParams;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

/**
 * 入口数据仓库
 */
public final class EntranceRepository {

    private static void executeRequest(MapEntranceTask task, Disposable disposable) {
        task.execute();
    }

    public Observable<MapEntranceBean> fetchEntrance(ActivityProvider provider, String modelId) {
        Map<String, Object> params = new HashMap<>();
        params.putAll(PageParams.pageParamsFromPage(provider));
        // Put after the page parameters, so it overrides any "model" key they carry.
        params.put("model", modelId);

        MapEntranceTask entranceTask = new MapEntranceTask(params);
        // The request is sent from doOnSubscribe, so nothing goes out until someone subscribes,
        // and each subscription calls execute on the same task again.
        return entranceTask.toObservable()
                .doOnSubscribe(disposable -> executeRequest(entranceTask, disposable));
    }
}
