/*
 * Sends an action-duration log entry built from params.
 */
package com.solnorix.plugin.gasstation.module.home.task;

import com.solnorix.plugin.gasstation.GasConstants;
import com.solnorix.plugin.gasstation.httptask.GasStationHttpTask;

import java.util.Map;

/**
 * 操作耗时log上报接口
 */
public class ViewStationReportTask extends GasStationHttpTask<Void> {
    public ViewStationReportTask(Map<String, Object> params) {
        // Uses the constructor without the login-state flag and declares Void as the result type.
        super(GasConstants.sourceUmobile,
                "/gs-log/server/action-duration/log/add",
                params,
                Void.class);
    }
}
