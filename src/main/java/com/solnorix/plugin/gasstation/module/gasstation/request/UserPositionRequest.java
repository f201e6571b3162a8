/*
 * Sends caller-supplied user position params to the umobile source's user-position endpoint; the
 * reply type is Void.
 */
package com.solnorix.plugin.gasstation.module.gasstation.request;

import com.solnorix.plugin.gasstation.GasSources;
import com.solnorix.plugin.gasstation.httptask.HttpTask;

import java.util.Map;

/**
 * 用户位置
 */

public class UserPositionRequest extends HttpTask<Void> {


    public UserPositionRequest(Map<String, Object> params) {
        super(GasSources.umobileSource, "/jyz/trade/order/user-position", params, Void.class);
    }
}
