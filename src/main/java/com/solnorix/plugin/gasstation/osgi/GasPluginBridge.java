package com.solnorix.plugin.gasstation.osgi;

import android.content.Context;

import com.solnorix.phantom.communication.IService;
import com.solnorix.plugin.gasstation.app.GasRouter;

/**
 * The service the plug-in gives the host, under ".../MainViewGas" and ".../PluginUrlCommand": the
 * host hands a gas url (a ymm:// or wlqq:// route, or an http page), with or without a Context,
 * and the plug-in opens it. Answers whether it opened.
 */
public final class GasPluginBridge implements IService {

    private static final GasPluginBridge instance = new GasPluginBridge();

    private GasPluginBridge() {
    }

    public static GasPluginBridge getInstance() {
        return instance;
    }

    @Override
    public Object call(String method, Object[] args) {
        Context context = null;
        String url = null;
        for (Object arg : args == null ? new Object[0] : args) {
            if (arg instanceof Context) {
                context = (Context) arg;
            } else if (arg instanceof String && url == null) {
                url = (String) arg;
            }
        }
        if (url == null) {
            throw new IllegalArgumentException("no url given to " + method);
        }
        return GasRouter.openRoute(context, url);
    }
}
