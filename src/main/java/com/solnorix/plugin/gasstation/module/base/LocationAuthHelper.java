/*
 * Decides whether the app may locate the user, then produces a location for listeners and
 * observers. A per-user consent record is stored as JSON through BridgeUtil. The state fetched
 * from it drives each entry point to show a consent dialog, request the fine-location permission,
 * or fail. When consent, permission and the system location switch all allow it, locateWithCode
 * asks the host service if a code is given and the location library otherwise, reverse-geocoding
 * when no city code comes back. Every result, with failure as null, is stored in locationHolder
 * before the optional listener is called. A lifecycle-bound watcher re-runs the check when
 * providers change or the activity resumes.
 */
package com.solnorix.plugin.gasstation.module.base;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;

import androidx.core.location.LocationManagerCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.blankj.utilcode.util.ObjectUtils;
import com.google.gson.Gson;
import com.solnorix.host.HostService;
import com.solnorix.host.region.Region;
import com.solnorix.json.JsonParser;
import com.solnorix.phantom.communication.PhantomUtils;
import com.solnorix.phantom.plugin.amap.service.bean.MBLatLng;
import com.solnorix.phantom.plugin.gasstationdriver.R;
import com.solnorix.plugin.gasstation.osgi.HostServiceLocator;
import com.solnorix.plugin.gasstation.osgi.bean.LocationInfo;
import com.solnorix.plugin.gasstation.tracking.GasTracker;
import com.solnorix.plugin.gasstation.util.BridgeUtil;
import com.solnorix.plugin.gasstation.util.CoordinateConverter;
import com.solnorix.plugin.gasstation.util.ResourceCache;
import com.solnorix.plugin.gasstation.utils.ActivityLifecycleAdapter;
import com.solnorix.plugin.gasstation.utils.LocationHelper;
import com.solnorix.plugin.gasstation.utils.ReGeocodeHelper;
import com.solnorix.plugin.gasstation.utils.RegionHolder;
import com.solnorix.plugin.gasstation.utils.UserInfoUtils;
import com.solnorix.plugin.gasstation.utils.ValueChangeListener;
import com.solnorix.plugin.gasstation.utils.VoidCallback;
import com.solnorix.plugin.gasstation.utils.observer.ObservableValue;
import com.solnorix.plugin.gasstation.utils.observer.ValueObserver;
import com.solnorix.plugin.gasstation.widget.DriverDialog;
import com.solnorix.uranus.common.osgi.RegionService;
import com.solnorix.utils.ContextHolder;
import com.solnorix.utils.Logger;
import com.solnorix.utils.strings.StringUtils;
import com.solnorix.widget.toast.ToastUtils;
import com.solnorix.wlresources.widget.dialog.HcbDialog;
import com.ymm.lib.componentcore.ApiManager;
import com.ymm.lib.location.service.regeocode.ReGeocodeResult;
import com.ymm.lib.permission.MbPermission;
import com.ymm.lib.permission.RequestResult;
import com.ymm.lib.place.service.Place;
import com.ymm.lib.place.service.PlaceService;
import com.ymm.lib.tracker.service.pub.IPage;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Process-wide singleton: the authorized flag, the last location and the watched-activity set are
 * shared by every caller.
 */
public class LocationAuthHelper {

    /**
     * Lazily creates the single instance; locking on the class object keeps two threads from each
     * creating one.
     */
    public static LocationAuthHelper getInstance() {
        synchronized (LocationAuthHelper.class) {
            if (instance == null) {
                instance = new LocationAuthHelper();
            }
            return instance;
        }
    }

    private static LocationAuthHelper instance;
    /**
     * Last published location; it is null before any attempt and again after each failure, because
     * notifyLocationFailed writes null.
     */
    private final ObservableValue<LocationInfo> locationHolder = new ObservableValue<>(null);
    /**
     * Cached consent flag, mirrored from the stored record by parseAuthState and saveAuthState; it
     * stays false until one of them runs, so canLocate returns false before the first fetch or
     * save.
     */
    private boolean authorized = false;

    /**
     * Reads the record asynchronously under the per-user key and passes the parsed bean on; every
     * public locate entry point starts here.
     */
    private void fetchAuthState(Context context, ValueChangeListener<LocationAuther.AuthLocationBean> listener) {
        BridgeUtil.fetch(context, getAuthKey(), data -> {
            parseAuthState(listener, data);
        });
    }

    private void parseAuthState(ValueChangeListener<LocationAuther.AuthLocationBean> listener, String data) {
        // When Gson yields null the flag is cleared and the listener still receives null, which
        // callers treat as a record that was never written.
        LocationAuther.AuthLocationBean bean = new Gson().fromJson(data, LocationAuther.AuthLocationBean.class);
        authorized = bean != null && bean.isAuthorized();
        listener.onValueChanged(bean);
    }

    /**
     * The cached flag is set at once, before the asynchronous save, so canLocate reflects the
     * choice immediately. Only the exact string "authorized" sets it; "denied" or anything else
     * clears it. The record pairs the state with the current time in milliseconds as a string.
     */
    public void saveAuthState(Context context, String state, VoidCallback callback) {
        authorized = TextUtils.equals(state, "authorized");
        LocationAuther.AuthLocationBean bean = new LocationAuther.AuthLocationBean(
                state,
                new Date().getTime() + ""
        );
        String json = new Gson().toJson(bean);
        BridgeUtil.save(context, getAuthKey(), json, b -> invokeCallback(callback, b));
    }

    /**
     * Runs the callback after the save whatever the Boolean outcome; a null callback is skipped,
     * which is how the dialog handlers call saveAuthState.
     */
    private static void invokeCallback(VoidCallback callback, Boolean result) {
        if (callback != null) {
            callback.call();
        }
    }

    /**
     * Keys the record per user: uid "123" gives "gas_auth_for_loc_use_123", while an empty uid
     * gives the bare "gas_auth_for_loc_use", shared by everyone without an id.
     */
    private String getAuthKey() {
        return "gas_auth_for_loc_use" + (ObjectUtils.isEmpty(UserInfoUtils.getYmmUid()) ? "" : "_" + UserInfoUtils.getYmmUid());
    }

    /**
     * Entry point that may prompt: asks for consent when needed, then requests the runtime
     * permission with the guide dialog enabled for refusals.
     */
    public void authThenLocate(String city, FragmentActivity activity, LocationListener listener) {
        fetchAuthState(activity, bean -> handleAuthState(activity, city, listener, bean));
    }

    private void handleAuthState(FragmentActivity activity,
                                 String city,
                                 LocationListener listener,
                                 LocationAuther.AuthLocationBean bean) {
        // The consent dialog appears only when no record exists or a denial has expired; an
        // unexpired denial or any unknown state fails at once without prompting.
        if (bean == null || (bean.isDenied() && bean.isDeniedExpired())) {
            DriverDialog dialog = DriverDialog.create(activity, DriverDialog.Style.V2)
                    .setTitleText("定位授权申请")
                    .setContentText(Html.fromHtml(ResourceCache.getLocationGuideText()))
                    .setOutsideTouchCancelable(false)
                    .setConfirmButton("授权使用", () -> onAuthConfirmed(activity, city, listener))
                    .setCancelButton(true, "暂时不了", () -> onAuthDenied(activity, listener));
            // Back-cancel and outside touch are both off, so the user must pick one of the two
            // buttons and the listener is reached through them.
            dialog.setCancelable(false);
            dialog.show();
            // Exposure is tracked only for IPage activities, since the page alias comes from that
            // interface.
            if (activity instanceof IPage) {
                GasTracker.trackExposure(((IPage) activity).getPageAlias(), "location_auth_pop_show");
            }
        } else if (bean.isAuthorized()) {
            // An earlier consent skips the dialog; the guide is still shown if permission or the
            // system switch is missing.
            requestLocationPermission(activity, city, listener, true, false);
        } else {
            notifyLocationFailed(listener);
        }
    }

    /**
     * Non-prompting entry point: with stored consent it locates only if permission and system
     * location are already on, otherwise it fails; it never asks for anything.
     */
    public void authorizeAndLocate(String city, FragmentActivity activity, LocationListener listener) {
        fetchAuthState(activity, bean -> locateIfAuthState(listener, activity, city, bean));
    }

    /**
     * Entry point for an existing consent: it may request the runtime permission but never shows
     * the consent dialog or the settings guide.
     */
    public void locateAfterAuth(String city, FragmentActivity activity, LocationListener listener) {
        fetchAuthState(activity, bean -> locateIfAuthorized(listener, activity, city, bean));
    }

    /**
     * Marks the activity as watched by class name, so openLocationSettings and locateIfPermitted
     * leave resume handling to this watcher. With checkOnResume false the first ON_RESUME after
     * registration is skipped and each later one re-runs checkAuthAndLocate; with true every
     * resume does.
     */
    public void watchProviderChanges(FragmentActivity activity, String city, boolean checkOnResume) {
        requestingActivities.put(activity.getComponentName().getClassName(), 1);
        final BroadcastReceiver receiver = new BroadcastReceiver() {
            // Created when the receiver is built, so it uses the looper of the thread calling
            // watchProviderChanges; a thread without a looper makes this constructor throw.
            private final Handler handler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    checkAuthAndLocate(activity, city);
                    return false;
                }
            });

            @Override
            public void onReceive(Context context, Intent intent) {
                if (TextUtils.equals(LocationManager.PROVIDERS_CHANGED_ACTION, intent.getAction())) {
                    // Provider changes while the activity is not resumed are dropped; the
                    // ON_RESUME branch catches up when the user returns.
                    if (activity.getLifecycle().getCurrentState() == Lifecycle.State.RESUMED) {
                        // 加入定时器减少同时收到回调导致重复定位
                        handler.removeMessages(1);
                        // For two broadcasts 50 ms apart, the second removes the first pending
                        // message, so a single check runs 100 ms after the last one.
                        handler.sendEmptyMessageDelayed(1, 100);
                    }
                }
            }
        };
        activity.registerReceiver(receiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
        activity.getLifecycle().addObserver(new LifecycleEventObserver() {
            private boolean refreshOnResume = checkOnResume;

            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                // Teardown undoes all three registrations so nothing outlives the activity and its
                // class name stops suppressing the other resume paths.
                if (event == Lifecycle.Event.ON_DESTROY) {
                    activity.unregisterReceiver(receiver);
                    activity.getLifecycle().removeObserver(this);
                    requestingActivities.remove(activity.getComponentName().getClassName());
                } else if (event == Lifecycle.Event.ON_RESUME) {
                    if (refreshOnResume) {
                        checkAuthAndLocate(activity, city);
                    }
                    // Set after the check, so checkOnResume affects only the first resume.
                    refreshOnResume = true;
                }
            }
        });
    }

    /**
     * Re-checks with no listener: the result reaches observers only, and the city string is used
     * as the host code.
     */
    private void checkAuthAndLocate(Context context, String city) {
        fetchAuthState(context, new ValueChangeListener<LocationAuther.AuthLocationBean>() {
            @Override
            public void onValueChanged(LocationAuther.AuthLocationBean data) {
                // The bean itself is ignored; parseAuthState has already refreshed the authorized
                // flag that canLocate reads.
                onAuthResult(data);
            }

            private void onAuthResult(LocationAuther.AuthLocationBean data) {
                if (canLocate(context)) {
                    locateWithCode(city, null);
                } else if (locationHolder.getValue() != null) {
                    notifyLocationFailed(null);
                }
            }
        });
    }

    /**
     * Saves consent without waiting for the write, then requests permission with the guide
     * enabled.
     */
    private void onAuthConfirmed(FragmentActivity activity, String city, LocationListener listener) {
        if (activity instanceof IPage) {
            GasTracker.trackTap(((IPage) activity).getPageAlias(), "location_auth_pop_confirm_tap");
        }
        saveAuthState(activity, "authorized", null);
        requestLocationPermission(
                activity,
                city,
                listener,
                true,
                false
        );
    }

    /**
     * Stores the denial, which handleAuthState treats as no-prompt until it expires, then fails
     * the listener.
     */
    private void onAuthDenied(FragmentActivity activity, LocationListener listener) {
        if (activity instanceof IPage) {
            GasTracker.trackTap(((IPage) activity).getPageAlias(), "location_auth_pop_cancel_tap");
        }
        saveAuthState(activity, "denied", null);
        notifyLocationFailed(listener);
    }

    private void locateIfAuthorized(LocationListener listener,
                                    FragmentActivity activity,
                                    String city,
                                    LocationAuther.AuthLocationBean bean) {
        //用户未授权过，无法定位
        if (bean == null || !bean.isAuthorized()) {
            notifyLocationFailed(listener);
        }
        //用户已授权过，则继续马上定位
        else {
            // The guide flag is off, so a refused permission or a disabled system switch fails
            // directly without a dialog.
            requestLocationPermission(
                    activity,
                    city,
                    listener,
                    false,
                    false
            );
        }
    }


    /**
     * Reads the system location switch through the compat helper, which also covers releases
     * lacking LocationManager.isLocationEnabled.
     */
    public static boolean isLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return LocationManagerCompat.isLocationEnabled(locationManager);
    }

    public static boolean isLocationPermissionGranted(Activity activity) {
        return MbPermission.checkWithOutRequest(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION});
    }

    /**
     * True only when stored consent, fine-location permission and the system switch all hold;
     * coarse permission alone is not enough.
     */
    public boolean canLocate(Context context) {
        return authorized && MbPermission.checkWithOutRequest(context, new String[]{Manifest.permission.ACCESS_FINE_LOCATION})
                && isLocationEnabled(context);
    }

    /**
     * An already granted permission goes straight to onGranted without any request UI.
     * showGuideIfDenied picks the settings guide dialog or a plain failure; systemLocationEnabled
     * makes a refusal open app settings and retry on return instead.
     */
    public void requestLocationPermission(FragmentActivity activity, String city, LocationListener listener, boolean showGuideIfDenied, boolean systemLocationEnabled) {
        RequestResult result = new RequestResult() {
            @Override
            public void onGranted(List<String> permissions) {
                // With permission but the system switch off, this reports with permissionDenied
                // false, so the guide leads to location settings rather than app settings.
                if (isLocationEnabled(activity)) {
                    locateWithCode(city, listener);
                } else {
                    notifyResult(false);
                }
            }

            @Override
            public void onDenied(List<String> deniedPermissions, List<String> followUpPermissions) {
                if (systemLocationEnabled) {
                    // On return from app settings it locates only if the permission was granted
                    // there, else fails; no guide dialog is shown in this mode.
                    MbPermission.goToSettings(PhantomUtils.getHostContext(activity), () -> locateIfGranted(activity, city, listener));
                } else {
                    notifyResult(true);
                }
            }

            private void notifyResult(boolean permissionDenied) {
                if (showGuideIfDenied) {
                    showLocationGuideDialog(activity, listener, city, permissionDenied);
                } else {
                    notifyLocationFailed(listener);
                }
            }

            private void locateIfGranted(FragmentActivity activity, String city, LocationListener listener) {
                if (isLocationPermissionGranted(activity)) {
                    locateWithCode(city, listener);
                } else {
                    notifyLocationFailed(listener);
                }
            }
        };
        if (isLocationPermissionGranted(activity)) {
            result.onGranted(Arrays.asList(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}));
        } else {
            MbPermission.with(PhantomUtils.getHostContext(activity))
                    .request(result, new String[]{Manifest.permission.ACCESS_FINE_LOCATION});
        }
    }

    public void addLocationObserver(ValueObserver<LocationInfo> locationObserver) {
        locationHolder.addObserver(locationObserver);
    }

    public void removeLocationObserver(ValueObserver<LocationInfo> locationObserver) {
        locationHolder.deleteObserver(locationObserver);
    }

    public LocationInfo getLocation() {
        return locationHolder.getValue();
    }

    /**
     * Prefers the region matching the last located city name; with no location, an empty city or
     * no matching region it falls back to RegionHolder's region.
     */
    public Region getRegion() {
        Region region;
        if (locationHolder.getValue() != null && !TextUtils.isEmpty(locationHolder.getValue().city)) {
            region = RegionService.getRegion(locationHolder.getValue().city);
            if (region != null) return region;
        }
        return RegionHolder.getInstance().getRegion();
    }

    public boolean isAuthorized() {
        return authorized;
    }

    /**
     * The guide cannot be cancelled, so only its buttons complete the listener: cancel fails, and
     * open goes to app or location settings depending on permissionDenied.
     */
    private void showLocationGuideDialog(FragmentActivity activity,
                                         LocationListener listener,
                                         String city,
                                         boolean permissionDenied) {
        HcbDialog dialog = new HcbDialog()
                .setIcon(R.drawable.icon_location_null)
                .setNegativeButton(
                        R.string.cancel,
                        (cancelled, which) -> onGuideCancelled(listener, cancelled))
                .setPositiveButton(
                        R.string.open,
                        (confirmed, which) -> openLocationSettings(permissionDenied, activity, city, listener, confirmed))
                .setMessage(R.string.gs_permission_location_denied_guide);
        dialog.setCancelable(false);
        dialog.showIn(activity);
    }

    /**
     * A refused permission opens app settings and retries on return. Otherwise the system location
     * settings open; if they can't be launched, the user is told to enable location by hand and
     * the listener fails.
     */
    private void openLocationSettings(boolean permissionDenied,
                                      FragmentActivity activity,
                                      String code,
                                      LocationListener listener,
                                      DialogInterface dialog) {
        dialog.dismiss();
        if (permissionDenied) {
            MbPermission.goToSettings(PhantomUtils.getHostContext(activity), () -> locateIfPermitted(activity, code, listener));
        } else {
            try {
                // A watched activity already re-checks on resume, so registering here as well
                // would locate twice.
                if (!requestingActivities.containsKey(activity.getComponentName().getClassName())) {
                    Application app = (Application) PhantomUtils.getHostContext(activity.getApplicationContext());
                    app.registerActivityLifecycleCallbacks(new ActivityLifecycleAdapter() {
                        @Override
                        public void onActivityResumed(Activity resumed) {
                            // Resumes of other activities are ignored and leave the callback
                            // registered; it removes itself on the matching resume, so it runs
                            // once.
                            if (resumed != activity.getBaseContext()) {
                                return;
                            }
                            app.unregisterActivityLifecycleCallbacks(this);
                            if (isLocationEnabled(activity)) {
                                locateWithCode(code, listener);
                            } else {
                                notifyLocationFailed(listener);
                            }
                        }
                    });
                }
                activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            } catch (Throwable t) {
                t.printStackTrace();
                ToastUtils.getInstance().show("跳转系统定位服务设置页面失败，请手动开启定位服务");
                notifyLocationFailed(listener);
            }
        }
    }

    /**
     * For a watched activity this returns without calling the listener; the watcher's resume check
     * publishes the outcome to observers instead.
     */
    private void locateIfPermitted(FragmentActivity activity, String city, LocationListener listener) {
        if (requestingActivities.containsKey(activity.getComponentName().getClassName())) return;
        if (isLocationPermissionGranted(activity)) {
            locateWithCode(city, listener);
        } else {
            notifyLocationFailed(listener);
        }
    }

    private void onGuideCancelled(LocationListener listener, DialogInterface dialog) {
        dialog.dismiss();
        notifyLocationFailed(listener);
    }

    private void locateIfAuthState(LocationListener listener, FragmentActivity activity, String city, LocationAuther.AuthLocationBean bean) {
        // 用户没有申请过授权，无法定位
        if (bean == null || !bean.isAuthorized()) {
            notifyLocationFailed(listener);
        } else {
            //用户已经授权过，则检查权限和系统定位服务
            if (isLocationPermissionGranted(activity) && isLocationEnabled(activity)) {
                locateWithCode(city, listener);
            } else {
                notifyLocationFailed(listener);
            }
        }
    }

    /**
     * Stores before calling the listener, so a listener that reads getLocation sees the new value.
     */
    private void notifyLocation(LocationInfo info, LocationListener listener) {
        locationHolder.setValue(info, true);
        if (listener != null) listener.onLocationChanged(info);
    }

    /**
     * Failure is published as null to both observers and listener; there is no separate error
     * channel.
     */
    private void notifyLocationFailed(LocationListener listener) {
        locationHolder.setValue(null, true);
        if (listener != null) listener.onLocationChanged(null);
    }

    /**
     * Locates through LocationHelper using the host context, then tries to resolve a city code
     * locally before falling back to reverse geocoding.
     */
    private void locateByService(LocationListener locationListener) {
        Context hostContext = PhantomUtils.getHostContext(ContextHolder.getContext());
        LocationHelper.getInstance().locate(hostContext, new LocationHelper.LocationCallback() {
            @Override
            public void onSuccess(com.ymm.lib.location.service.LocationInfo locationInfo) {
                LocationInfo info = new LocationInfo();
                info.lat = locationInfo.getLatitude();
                info.lon = locationInfo.getLongitude();
                info.formattedAddress = locationInfo.getAddress();
                info.province = locationInfo.getProvince();
                PlaceService placeService = ApiManager.getImpl(PlaceService.class);
                Place place = placeService.getPlaceByStr(locationInfo.getProvince(), locationInfo.getCity(), locationInfo.getDistrict());
                // A place code of 0 or below means no match, so the coordinates are
                // reverse-geocoded and a geocoding failure fails the whole request.
                if (place.getCode() > 0) {
                    info.city = locationInfo.getCity();
                    info.code = String.valueOf(place.getCode());
                    notifyLocation(info, locationListener);
                    return;
                }
                ReGeocodeHelper.getInstance().reGeocode(hostContext, new MBLatLng(locationInfo.getLatitude(), locationInfo.getLongitude()), new ReGeocodeHelper.ReGeocodeCallback() {
                    @Override
                    public void onSuccess(ReGeocodeResult result) {
                        info.city = result.getCity();
                        info.code = result.getCityCode();
                        notifyLocation(info, locationListener);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        notifyLocationFailed(locationListener);
                    }
                });
            }

            @Override
            public void onFailure(String message) {
                notifyLocationFailed(locationListener);
            }
        });
    }


    /**
     * Asks the host for a location by city code; the reply is a JSON object whose "data" string
     * holds the location.
     */
    private void locateByHost(String code, LocationListener listener) {
        Context hostContext = PhantomUtils.getHostContext(ContextHolder.getContext());
        HostServiceLocator.getInstance().requestLocation(code, new HostService.Callback() {
            @Override
            public void onData(String result) {
                Logger.log("GasLocationHelper", "request location: " + result);
                try {
                    JSONObject json = new JSONObject(result);
                    LocationInfo info = JsonParser.getInstance().fromJson(json.getString("data"), LocationInfo.class);
                    // Only positive coordinates count as a fix: lat 0.0 with lon 121.4 fails here.
                    if (info != null && info.lon > 0.0 && info.lat > 0.0) {
                        // 转换坐标系后再使用
                        LocationInfo converted = CoordinateConverter.convert(info.lat, info.lon);
                        info.lat = converted.lat;
                        info.lon = converted.lon;
                        // The copy is taken only after the converted coordinates are written into
                        // info.
                        LocationInfo located = new LocationInfo(info);
                        // A code from the host is used as is; without one, the converted
                        // coordinates are reverse-geocoded for city and code.
                        if (StringUtils.isNotEmpty(info.code)) {
                            located.city = info.city;
                            located.code = info.code;
                            notifyLocation(located, listener);
                        } else {
                            ReGeocodeHelper.getInstance().reGeocode(hostContext, new MBLatLng(info.lat, info.lon), new ReGeocodeHelper.ReGeocodeCallback() {
                                @Override
                                public void onFailure(int errorCode, String message) {
                                    notifyLocationFailed(listener);
                                }

                                @Override
                                public void onSuccess(ReGeocodeResult geocodeResult) {
                                    located.city = geocodeResult.getCity();
                                    located.code = geocodeResult.getCityCode();
                                    notifyLocation(located, listener);
                                }
                            });
                        }
                    } else {
                        notifyLocationFailed(listener);
                    }
                } catch (Throwable t) {
                    Logger.log("GasLocationHelper", "request location failed");
                    Logger.logThrowable(t);
                    notifyLocationFailed(listener);
                }
            }
        });
    }

    /**
     * A null code selects the device location service; any non-null code, even an empty one, goes
     * to the host.
     */
    private void locateWithCode(String code, LocationListener listener) {
        if (code == null) {
            locateByService(listener);
        } else {
            locateByHost(code, listener);
        }
    }

    /**
     * Used as a set of watched activity class names; the stored value is never read.
     */
    private final HashMap<String, Object> requestingActivities = new HashMap<>();

    /**
     * Receives the located info, or null whenever consent, permission, system location or the
     * lookup fails.
     */
    public interface LocationListener {
        void onLocationChanged(LocationInfo info);
    }
}
