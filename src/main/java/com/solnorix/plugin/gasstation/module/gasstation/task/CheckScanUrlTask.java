/*
 * Checks a scanned QR code URL by sending the given params to the validate-url endpoint on the
 * sourceJyz service. The task is bound to the calling activity, and the result is parsed into
 * CheckScanUrlResult.
 */
package com.solnorix.plugin.gasstation.module.gasstation.task;

import android.app.Activity;

import com.solnorix.plugin.gasstation.GasConstants;
import com.solnorix.plugin.gasstation.httptask.GasStationHttpTask;
import com.solnorix.plugin.gasstation.module.gasstation.bean.CheckScanUrlResult;

import java.util.Map;

/**
 * 校验二维码Url
 */
public class CheckScanUrlTask extends GasStationHttpTask<CheckScanUrlResult> {

    public CheckScanUrlTask(Activity activity, Map<String, Object> params) {
        super(activity, GasConstants.sourceJyz, "/gsm/mobile/qrcode/validate-url", params, CheckScanUrlResult.class);
    }

    /**
     * This validation is sent only for a logged-in user.
     */
    @Override
    protected boolean requiresLogin() {
        return true;
    }

}
