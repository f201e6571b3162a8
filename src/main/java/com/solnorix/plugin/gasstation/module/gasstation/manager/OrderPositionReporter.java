/*
 * Sends an order-position report through UserPositionTask with orderNo, operation, any caller
 * params and a gpsOn flag of "1" or "0". Without location permission the report goes out at once.
 * With permission, the host locator is asked for a location asynchronously, and coordinates are
 * added when valid before sending. The result is sent exactly once per call on either path, and
 * task failures are ignored.
 */
package com.solnorix.plugin.gasstation.module.gasstation.manager;

import com.solnorix.host.HostService;
import com.solnorix.host.client.http.wlqq.WlqqTaskResult;
import com.solnorix.json.JsonParser;
import com.solnorix.plugin.gasstation.module.gasstation.task.UserPositionTask;
import com.solnorix.plugin.gasstation.osgi.HostServiceLocator;
import com.solnorix.plugin.gasstation.osgi.bean.LocationInfo;
import com.solnorix.plugin.gasstation.utils.GpsPermissionChecker;
import com.solnorix.utils.Logger;
import com.solnorix.utils.text.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class OrderPositionReporter {

    private static final OrderPositionReporter instance = new OrderPositionReporter();

    private OrderPositionReporter() {
    }

    public static OrderPositionReporter getInstance() {
        return instance;
    }

    /**
     * Sends the report in every case, despite its name. Failures and errors are swallowed, so
     * callers never learn whether the report arrived.
     */
    private void sendFallbackPosition(final Map<String, Object> params) {
        new UserPositionTask(params) {
            @Override
            public void onFailure(WlqqTaskResult.Status status, String errMsg) {
                // don't care
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                // don't care
            }
        }.execute();
    }

    public void reportOrderPosition(final String action, final String orderNo, final int operation, final Map<String, Object> params) {
        final Map<String, Object> finalParams = new HashMap<>();
        finalParams.put("orderNo", orderNo);
        finalParams.put("operation", String.valueOf(operation));
        // Caller params are added after orderNo and operation, so a caller key with the same name
        // replaces them.
        if (null != params) {
            finalParams.putAll(params);
        }

        final boolean gpsOn = GpsPermissionChecker.hasPermission();
        finalParams.put("gpsOn", String.valueOf(gpsOn ? 1 : 0));

        // no permission
        if (!gpsOn) {
            Logger.debug("SubmitOrderPositionMana", "No permission");
            sendFallbackPosition(finalParams);
            return;
        }

        // request location info async
        final HostServiceLocator locator = HostServiceLocator.getInstance();
        locator.requestLocation(action, new HostService.Callback() {
            @Override
            public void onData(String locationJson) {
                // An empty reply skips parsing, and the report is still sent without coordinates.
                if (StringUtils.isNotEmpty(locationJson)) {
                    try {
                        final JSONObject jsonObject = new JSONObject(locationJson);
                        // The location is read from the "data" field of the reply. A missing field
                        // or bad JSON throws and is caught below.
                        final LocationInfo result = JsonParser.getInstance().fromJson(jsonObject.getString("data"), LocationInfo.class);
                        // Coordinates are added only when both are positive; a zero or negative
                        // value leaves both out.
                        if (result != null && result.lon > 0 && result.lat > 0) {
                            finalParams.put("userLng", result.lon);
                            finalParams.put("userLat", result.lat);
                        }
                        Logger.debug("SubmitOrderPositionMana", "request location: " + locationJson);
                    } catch (Exception e) {
                        Logger.debug("SubmitOrderPositionMana", "request location failed");
                        Logger.error(e);
                    }
                }
                // Runs after the try, so a parse failure still sends the report, just without
                // userLng and userLat.
                sendFallbackPosition(finalParams);
            }
        });
    }

}
