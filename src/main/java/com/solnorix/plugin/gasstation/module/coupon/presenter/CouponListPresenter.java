/*
 * Loads coupons for one status at a time and keeps the last usable list for each status in memory.
 * switchStatus renders any cached list at once, records the status as current, and always fetches
 * fresh data. The fetchPage callbacks update the cache and then render only if the user has not
 * switched status in the meantime. render sends non-empty lists to onCouponsLoaded and empty or
 * missing ones to onLoadError.
 */
package com.solnorix.plugin.gasstation.module.coupon.presenter;

import android.util.SparseArray;

import com.google.gson.reflect.TypeToken;
import com.solnorix.host.client.http.wlqq.WlqqTaskResult;
import com.solnorix.plugin.gasstation.module.coupon.CouponCallbacks;
import com.solnorix.plugin.gasstation.module.coupon.activity.CouponListActivity;
import com.solnorix.plugin.gasstation.module.coupon.bean.Coupon;
import com.solnorix.plugin.gasstation.module.coupon.http.CouponListTask;
import com.solnorix.plugin.gasstation.tracking.PageParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 加油优惠券列表 presenter.
 */
public class CouponListPresenter {
    private final CouponCallbacks.LoadListener view;
    /**
     * Keyed by status value; an entry exists once any fetch for that status has finished.
     */
    private final SparseArray<List<Coupon>> couponCache = new SparseArray<>();
    /**
     * Page params captured once at construction and copied for each request.
     */
    private final Map<String, Object> params;
    /**
     * Zero until the first switchStatus call; reload reuses it.
     */
    private int currentStatus;

    private interface Callback {
        void onLoaded(List<Coupon> coupons);
        void onError();
    }

    public CouponListPresenter(CouponListActivity view) {
        this.view = view;
        this.params = PageParams.pageParamsFromPage(view);
    }

    /**
     * Every request carries the page params plus "status"; a null body or either kind of failure
     * is treated as an empty result through finishWithEmpty.
     */
    private void fetchPage(int status, Callback callback) {
        Map<String, Object> paramsMap = new HashMap<>(params);
        paramsMap.put("status", status);

        CouponListTask task = new CouponListTask(paramsMap, new TypeToken<List<Coupon>>() {
        }.getType()) {
            @Override
            public void onSuccess(List<Coupon> data) {
                super.onSuccess(data);
                if (data == null) {
                    finishWithEmpty();
                } else {
                    cachePage(status, data);
                    callback.onLoaded(data);
                }
            }

            @Override
            public void onFailure(WlqqTaskResult.Status statusX, String msg) {
                super.onFailure(statusX, msg);
                finishWithEmpty();
            }

            @Override
            public void onFailure(String code, String msg) {
                super.onFailure(code, msg);
                finishWithEmpty();
            }

            private void finishWithEmpty() {
                cachePage(status, new ArrayList<>());
                callback.onError();
            }
        };
        task.execute();
    }

    /**
     * Stores the list when nothing is cached yet or the new list is non-empty, so an empty or
     * failed fetch never replaces a non-empty list; with 5 coupons cached for status 2, a failed
     * fetch leaves those 5 in place.
     */
    private void cachePage(int status, List<Coupon> coupons) {
        if (couponCache.get(status) == null || !coupons.isEmpty()) {
            couponCache.append(status, coupons);
        }
    }

    private void render(List<Coupon> coupons) {
        if (coupons == null || coupons.isEmpty()) {
            view.onLoadError();
        } else {
            view.onCouponsLoaded(coupons);
        }
    }

    private boolean showCached(int status) {
        List<Coupon> cache = couponCache.get(status);
        if (cache != null) {
            render(cache);
            return true;
        }
        return false;
    }

    public void reload() {
        switchStatus(currentStatus);
    }

    /**
     * cached is captured before fetching so that onError knows whether data is already on screen.
     */
    public void switchStatus(int status) {
        boolean cached = showCached(status);
        currentStatus = status;
        fetchPage(status, new Callback() {
            @Override
            public void onError() {
                // A failure shows the empty view only when this status is still current and
                // nothing cached was rendered; otherwise the cached list stays visible.
                if (status == currentStatus && !cached) {
                    render(null);
                }
            }

            @Override
            public void onLoaded(List<Coupon> coupons) {
                // Late results for a status the user has left are not displayed, though fetchPage
                // has already cached them.
                if (status == currentStatus) {
                    render(coupons);
                }
            }
        });
    }
}
