/*
 * Sends scan-check parameters to the jyz source's QR-code URL validation endpoint, bound to the
 * calling Activity, and maps the reply to CheckScanUrlResult.
 */
package com.solnorix.plugin.gasstation.module.gasstation.request;

import android.app.Activity;

import com.solnorix.plugin.gasstation.GasSources;
import com.solnorix.plugin.gasstation.httptask.HttpTask;
import com.solnorix.plugin.gasstation.module.gasstation.bean.CheckScanUrlResult;

import java.util.Map;

/**
 * 校验扫码结果
 */

public class CheckScanUrlRequest extends HttpTask<CheckScanUrlResult> {

    public CheckScanUrlRequest(Activity activity, Map<String, Object> params) {
        super(activity, GasSources.jyzSource, "/gsm/mobile/qrcode/validate-url", params, CheckScanUrlResult.class);
    }

    /**
     * Returns true so HttpTask treats this check as needing a logged-in user.
     */
    @Override
    protected boolean isLoginRequired() {
        return true;
    }
}
