/*
 * Gets the user's location once per call, after a per-user consent dialog and the fine-location
 * permission, and hands the result to a LocationChangeListener. locate reads the position from the
 * map SDK and locateWithKey asks a host service under the given key; both go through
 * locateWithAuthKey and then locateWithPermission before a request method runs. Successes fill the
 * shared locationInfo field and every failure or refusal sets it to null, and both request paths
 * then push the city name, or a default from resources, to LocationHelper. One instance is shared
 * through getInstance, so that field and the cached permission dialog are shared by every caller.
 */
package com.solnorix.plugin.gasstation.module.base;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.solnorix.host.HostService;
import com.solnorix.phantom.communication.PhantomUtils;
import com.solnorix.phantom.plugin.amap.service.bean.MBBizModel;
import com.solnorix.phantom.plugin.amap.service.bean.MBLatLng;
import com.solnorix.phantom.plugin.amap.service.bean.MBLocationOption;
import com.solnorix.phantom.plugin.amap.service.bean.MBMapLocation;
import com.solnorix.phantom.plugin.amap.service.bean.MBRegeocodeResult;
import com.solnorix.phantom.plugin.amap.service.interfaces.IMapQuery;
import com.solnorix.phantom.plugin.amap.service.interfaces.IMapService;
import com.solnorix.phantom.plugin.gasstationdriver.R;
import com.solnorix.plugin.gasstation.osgi.HostServiceProxy;
import com.solnorix.plugin.gasstation.osgi.bean.LocationInfo;
import com.solnorix.plugin.gasstation.util.BridgeUtil;
import com.solnorix.plugin.gasstation.util.CoordinateConverter;
import com.solnorix.plugin.gasstation.util.DistanceUtil;
import com.solnorix.plugin.gasstation.utils.AccountUtil;
import com.solnorix.plugin.gasstation.utils.LocationHelper;
import com.solnorix.plugin.gasstation.utils.ResourceUtils;
import com.solnorix.plugin.gasstation.widget.DriverDialog;
import com.solnorix.utils.ContextHolder;
import com.solnorix.utils.LogUtil;
import com.solnorix.utils.string.StringUtil;
import com.solnorix.wlresources.widget.dialog.HcbDialog;
import com.ymm.lib.componentcore.ApiManager;
import com.ymm.lib.permission.MbPermission;
import com.ymm.lib.permission.RequestResult;

import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import com.blankj.utilcode.util.ObjectUtils;

public class GasLocationHelper {

    /**
     * Last result; null before any success and after clearLocation, and returned as is by
     * getLocationInfo.
     */
    private LocationInfo locationInfo;

    private static GasLocationHelper instance;

    /**
     * Cached settings-guide dialog, shown again by showPermissionDialog when it is not rebuilt.
     */
    private HcbDialog dialog;

    /**
     * Creates the single instance lazily under the class lock, so concurrent first calls still
     * share one object.
     */
    public static GasLocationHelper getInstance() {
        synchronized (GasLocationHelper.class) {
            if (instance == null) {
                instance = new GasLocationHelper();
            }
            return instance;
        }
    }

    /**
     * Null-safe wrapper, passed to MbPermission.goToSettings as the action to run when it
     * finishes.
     */
    private static void invokeResultCallback(ResultCallback callback) {
        if (callback != null) {
            callback.onActivityResult();
        }
    }


    /**
     * Cancelling the guide dialog ends the flow at once by calling the callback; a null callback
     * is ignored.
     */
    private void onCancelSettingsClick(ResultCallback callback, DialogInterface view, int witch) {
        view.dismiss();
        if (callback != null) {
            callback.onActivityResult();
        }
    }

    /**
     * Opens the system settings through the host context and defers the callback to the completion
     * action of goToSettings.
     */
    private void onOpenSettingsClick(FragmentActivity activity, ResultCallback callback, DialogInterface view, int witch) {
        view.dismiss();
        MbPermission.goToSettings(PhantomUtils.getHostContext(activity), () -> invokeResultCallback(callback));
    }

    /**
     * Map-SDK path; resultCallback is used only if the permission is denied and the guide dialog
     * appears.
     */
    public void locate(FragmentActivity activity, LocationChangeListener listener, ResultCallback resultCallback) {
        locateWithAuthKey(null, activity, listener, resultCallback);
    }

    /**
     * Host-service path under key; with no ResultCallback the guide dialog still appears on
     * denial, but its buttons only close it.
     */
    public void locateWithKey(String key, FragmentActivity activity, LocationChangeListener listener) {
        locateWithAuthKey(key, activity, listener, null);
    }

    private void locateWithAuthKey(String key, FragmentActivity activity, LocationChangeListener listener, ResultCallback resultCallback) {
        // 携带用户 id 进行区分
        String authKey = "gas_auth_for_loc_use" + (ObjectUtils.isEmpty(AccountUtil.getUserId()) ? "" : "_" + AccountUtil.getUserId());
        // Consent is stored per user: user id 42 gives the key gas_auth_for_loc_use_42, while no
        // user id leaves the bare prefix.
        BridgeUtil.readStorage(activity, authKey, bizData -> {
            // Gson gives null for missing or empty stored data, which is treated as never asked.
            LocationAuther.AuthDialogBean authModel = new Gson().fromJson(bizData, LocationAuther.AuthDialogBean.class);
            // The dialog appears when nothing is stored or a stored denial has expired; an
            // unexpired denial skips it and reaches the final else branch.
            if (authModel == null || (authModel.isDenied() && authModel.isDeniedExpired())) {
                DriverDialog authDialog = DriverDialog.create(activity)
                        .setTitle("收集使用个人敏感信息提示")
                        .setMessage("我们将收集您的精准定位信息，用于展示附近油站和距离，以及推送附近油站优惠信息、语音提示和下单风控。如果您拒绝该项授权，则需要您手动选择目标城市/省份。")
                        .setThirdButton("同意", () -> {
                            // Agreeing starts location and records an authorized answer stamped
                            // with the current time in milliseconds.
                            locateWithPermission(activity, key, listener, resultCallback);
                            BridgeUtil.saveStorage(activity, authKey, new Gson().toJson(new LocationAuther.AuthDialogBean(LocationAuther.AuthDialogBean.AV_AUTHORIZED, "" + new Date().getTime())));
                        })
                        .setSecondButton(true, "不同意", () -> {
                            // Declining clears the location and stores a denial stamped with the
                            // current time.
                            clearLocation(listener);
                            BridgeUtil.saveStorage(activity, authKey, new Gson().toJson(new LocationAuther.AuthDialogBean(LocationAuther.AuthDialogBean.AV_DENIED, "" + new Date().getTime())));
                        });
                // Dismissing without a button clears the location but stores nothing, so the
                // dialog returns on the next call.
                authDialog.setOnCancelListener(dialogInterface -> {
                    clearLocation(listener);
                });
                authDialog.show();
            } else if (authModel.isAuthorized()) {
                // A stored consent skips the dialog.
                locateWithPermission(activity, key, listener, resultCallback);
            } else {
                // Any other stored state, such as an unexpired denial, reports no location.
                clearLocation(listener);
            }
        });
    }

    private void locateWithPermission(FragmentActivity activity, String key, LocationChangeListener listener, ResultCallback resultCallback) {
        // The key picks the source: null uses the map SDK, anything else the host service.
        if (hasLocationPermission(activity)) {
            if (key == null) {
                requestCityByMap(listener);
            } else {
                requestHostLocation(key, listener);
            }
        } else {
            // Without the permission, ACCESS_FINE_LOCATION is requested at runtime through the
            // host context.
            MbPermission.with(PhantomUtils.getHostContext(activity))
                    .request(new RequestResult() {
                        @Override
                        public void onGranted(List<String> list) {
                            if (key == null) {
                                requestCityByMap(listener);
                            } else {
                                requestHostLocation(key, listener);
                            }
                        }

                        @Override
                        public void onDenied(List<String> list, List<String> list1) {
                            // A refusal clears the location first, then shows the guide dialog
                            // that can send the user to settings.
                            clearLocation(listener);
                            showPermissionDialog(activity, resultCallback);
                        }
                    }, Manifest.permission.ACCESS_FINE_LOCATION);
        }
    }

    public static boolean hasLocationPermission(FragmentActivity activity) {
        return MbPermission.checkWithOutRequest(activity,
                Manifest.permission.ACCESS_FINE_LOCATION);
    }


    private void requestCityByMap(LocationChangeListener listener) {
        // 目前使用地图组件服务的插件组件初始化需要传递 context || activity
        Context context = PhantomUtils.getHostContext(ContextHolder.getContext());
        // The page, module and business labels identify this caller to the map service when the
        // query is built.
        MBBizModel model = new MBBizModel();
        model.setPageName("page_gas");
        model.setModuleName("gas");
        model.setBizName("petrol");
        IMapQuery query = ApiManager.getImpl(IMapService.class).getMapQuery(context, model);
        // One-shot request that may be answered from a cached fix.
        MBLocationOption option = MBLocationOption.build().onceLocation(true).cacheEnable(true);
        query.requestLocation(context, new IMapQuery.ILocationCallback() {

            // Fills city and code on the locationInfo set by locSuccess and notifies only when the
            // result has an address; the city is refreshed either way.
            private void onRegeocoded(LocationChangeListener listener, MBRegeocodeResult result, int retCode) {
                if (result != null && result.getRegeocodeAddress() != null) {
                    locationInfo.city = result.getCity();
                    locationInfo.code = result.getCityCode();
                    listener.locationChangedListener(locationInfo);
                }
                refreshCityToast();
            }

            @Override
            public void locSuccess(MBMapLocation mbMapLocation) {
                // Each success replaces locationInfo with a new object holding coordinates,
                // address and province.
                locationInfo = new LocationInfo();
                locationInfo.lat = mbMapLocation.getLatitude();
                locationInfo.lon = mbMapLocation.getLongitude();
                locationInfo.formattedAddress = mbMapLocation.getAddress();
                locationInfo.province = mbMapLocation.getProvince();
                // A city code in the fix is used directly; without one the city is found by
                // reverse geocoding the same coordinates.
                if (StringUtil.isNotEmpty(mbMapLocation.getCityCode())) {
                    locationInfo.city = mbMapLocation.getCity();
                    locationInfo.code = mbMapLocation.getCityCode();
                    listener.locationChangedListener(locationInfo);
                    refreshCityToast();
                } else {
                    // 逆地理转换
                    DistanceUtil.regeocode(context, new MBLatLng(mbMapLocation.getLatitude(), mbMapLocation.getLongitude()),
                            (regeocodeResult, retCode) -> onRegeocoded(listener, regeocodeResult, retCode));
                }
            }

            @Override
            public void locFail(int errCode, String errStr) {
                clearLocation(listener);
                refreshCityToast();
            }
        }, option);
    }

    private void requestHostLocation(String key, LocationChangeListener listener) {
        final Context context = PhantomUtils.getHostContext(ContextHolder.getContext());
        HostServiceProxy.getInstance().request(key, null, new HostService.Callback() {
            @Override
            public void onData(String data) {
                LogUtil.d("GasLocationHelper", "request location: " + data);
                try {
                    // The reply is JSON whose "data" member is a string holding the LocationInfo
                    // JSON; a missing member or bad JSON throws into the catch below.
                    JSONObject obj = new JSONObject(data);
                    LocationInfo info = com.solnorix.json.JsonHelper.getInstance().fromJson(obj.getString("data"), LocationInfo.class);
                    // Only positive latitude and longitude pass; zero, negative or absent values
                    // clear the location.
                    if (info != null && info.lon > 0 && info.lat > 0) {
                        // Coordinates are converted with CoordinateConverter before being stored,
                        // so locationInfo holds the converted pair.
                        LocationInfo wgs84Location = CoordinateConverter.convert(info.lat, info.lon);
                        info.lat = wgs84Location.lat;
                        info.lon = wgs84Location.lon;
                        locationInfo = new LocationInfo(info);
                        // As on the map path, a city code in the reply is used directly, otherwise
                        // the converted coordinates are reverse geocoded and the listener is
                        // called only if that result has an address.
                        if (StringUtil.isNotEmpty(info.code)) {
                            locationInfo.city = info.city;
                            locationInfo.code = info.code;
                            listener.locationChangedListener(locationInfo);
                        } else {
                            DistanceUtil.regeocode(context, new MBLatLng(info.lat, info.lon), new IMapQuery.OnGeocodeSearchListener() {
                                @Override
                                public void onRegeocodeSearched(MBRegeocodeResult regeocodeResult, int retCode) {
                                    if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null) {
                                        locationInfo.city = regeocodeResult.getCity();
                                        locationInfo.code = regeocodeResult.getCityCode();
                                        listener.locationChangedListener(locationInfo);
                                    }
                                }
                            });
                        }
                    } else {
                        clearLocation(listener);
                    }
                } catch (Throwable e) {
                    // Any throw inside the try, including one from the listener, ends in
                    // clearLocation, so the listener then receives null.
                    LogUtil.d("GasLocationHelper", "request location failed");
                    LogUtil.printStackTrace(e);
                    clearLocation(listener);
                } finally {
                    // Runs once per reply, success or failure, refreshing the city from whatever
                    // locationInfo holds at that moment.
                    refreshCityToast();
                }
            }
        });
    }

    /**
     * Resets the shared result and notifies the listener with null; the listener must not be null.
     */
    private void clearLocation(LocationChangeListener listener) {
        this.locationInfo = null;
        listener.locationChangedListener(null);
    }

    /**
     * 同步当前定位城市，没有定位城市时使用默认城市
     */
    private void refreshCityToast() {
        String cityName;
        // A null locationInfo or an empty city falls back to the beijing string resource.
        if (locationInfo == null || !StringUtil.isNotEmpty(locationInfo.city)) {
            cityName = ResourceUtils.getString(R.string.beijing);
        } else {
            cityName = locationInfo.city;
        }
        LocationHelper.updateCity(com.solnorix.uranus.common.osgi.CityHelper.toCityParam(cityName));
    }


    public void showPermissionDialog(FragmentActivity activity, ResultCallback callback) {
        // A new dialog is built when none is cached or the cached one reports getShowsDialog() as
        // true; otherwise the cached one is shown again.
        if (dialog == null || dialog.getShowsDialog()) {
            dialog = new HcbDialog().setIcon(R.drawable.icon_location_null)
                    .setNegativeButton(R.string.cancel, (view, witch) -> onCancelSettingsClick(callback, view, witch))
                    .setPositiveButton(R.string.open, (view, witch) -> onOpenSettingsClick(activity, callback, view, witch))
                    .setMessage(R.string.gs_permission_location_denied_guide);
            // Not cancelable, so the user must pick a button, and both buttons lead to the
            // callback.
            dialog.setCancelable(false);
        }
        dialog.showIn(activity);
    }

    public LocationInfo getLocationInfo() {
        return locationInfo;
    }

    /**
     * 定位权限引导弹窗结束后的回调
     */
    public interface ResultCallback {
        void onActivityResult();
    }

    /**
     * Called with a LocationInfo on success and with null whenever the location is cleared,
     * refused or fails.
     */
    public interface LocationChangeListener {
        void locationChangedListener(LocationInfo info);
    }

}
