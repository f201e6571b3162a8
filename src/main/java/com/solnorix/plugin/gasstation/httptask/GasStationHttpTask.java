/*
 * Extends RxHttpTask for this plugin's requests. It reports a fixed package name, version name and
 * version code, and marks requests as not secure. When given an Activity, it attaches a
 * DefaultRequestListener built from it.
 */
package com.solnorix.plugin.gasstation.httptask;

import android.app.Activity;

import com.solnorix.uranus.common.http.DefaultRequestListener;
import com.solnorix.uranus.common.http.HttpConfig;
import com.solnorix.uranus.common.rxsupport.http.RxHttpTask;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 加油站统一httpTask
 */
public class GasStationHttpTask<T> extends RxHttpTask<T> {

    /**
     * Without an Activity, no request listener is set.
     */
    public GasStationHttpTask(HttpConfig.HostKey callback, String path, Map<String, Object> params, Type responseType) {
        this(null, callback, path, params, responseType);
    }

    public GasStationHttpTask(Activity activity, HttpConfig.HostKey callback, String path,
                              Map<String, Object> params, Type responseType) {
        super(callback, path, params, responseType);
        if (activity != null) {
            setRequestListener(new DefaultRequestListener(activity));
        }
    }

    /**
     * Passes callbackEveryRequest through to the base task and sets no request listener.
     */
    public GasStationHttpTask(HttpConfig.HostKey callback, String path, Map<String, Object> params,
                              Type responseType, boolean callbackEveryRequest) {
        super(callback, path, params, responseType, callbackEveryRequest);
    }

    @Override
    public String getAppPackageName() {
        return "com.solnorix.phantom.plugin.gasstationdriver";
    }

    /**
     * The version name and code are constants here and are not read from the installed package.
     */
    @Override
    public String getAppVersionName() {
        return "7.36.0";
    }

    @Override
    public int getAppVersionCode() {
        return 73600;
    }

    @Override
    public void execute() {
        super.execute();
    }

    @Override
    protected boolean isSecureRequest() {
        return false;
    }
}
