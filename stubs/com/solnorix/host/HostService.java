// Plain stand-in for the host app's own services on the plug-in bus (com.solnorix.host.HostService), registered as
// "hostService" and "DynamicTrackerService". hostServiceMethod(module, type, action, callback): module "TrackService"
// records the action JSON as a "host_track" event in MBTracker.events(); module "LocationService" answers
// {"status":0,"data":{"lat":..,"lon":..}} from the setting gas.location ("lat,lon"), or status -1 without it; any other
// module answers status -1. The reply goes to the callback and is returned. track(JSONObject) records a "dynamic_track" event.
// Setting: gas.location.
package com.solnorix.host;

import com.solnorix.phantom.communication.IService;
import com.ymm.lib.tracker.service.MBTracker;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class HostService implements IService {

    public interface Callback {
        void onData(String json);
    }

    public static final String TRACK_SERVICE = "TrackService";
    public static final String LOCATION_SERVICE = "LocationService";

    private static final HostService instance = new HostService();

    private HostService() {
    }

    public static HostService getInstance() {
        return instance;
    }

    @Override
    public Object call(String method, Object[] args) {
        try {
            if ("track".equals(method)) {
                MBTracker.record("dynamic_track", null, null, null, null, toMap((JSONObject) args[0]));
                return null;
            }
            if (!"hostServiceMethod".equals(method)) {
                throw new UnsupportedOperationException("no host method " + method);
            }
            String module = (String) args[0];
            String action = (String) args[2];
            Callback callback = (Callback) args[3];
            String reply;
            if (TRACK_SERVICE.equals(module)) {
                MBTracker.record("host_track", module, null, null, null, toMap(new JSONObject(action)));
                reply = reply(0, "", "");
            } else if (LOCATION_SERVICE.equals(module)) {
                reply = location();
            } else {
                reply = reply(-1, "no host service " + module, "");
            }
            if (callback != null) {
                callback.onData(reply);
            }
            return reply;
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static String location() throws JSONException {
        String setting = System.getProperty("gas.location");
        if (setting == null || setting.trim().isEmpty()) {
            return reply(-1, "no location", "");
        }
        String[] latLon = setting.split(",");
        JSONObject data = new JSONObject();
        data.put("lat", Double.parseDouble(latLon[0].trim()));
        data.put("lon", Double.parseDouble(latLon[1].trim()));
        return reply(0, "", data);
    }

    private static String reply(int status, String msg, Object data) throws JSONException {
        return new JSONObject().put("status", status).put("msg", msg).put("data", data).toString();
    }

    private static Map<String, Object> toMap(JSONObject json) throws JSONException {
        Map<String, Object> map = new HashMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, json.get(key));
        }
        return map;
    }
}
