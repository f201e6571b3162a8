package com.solnorix.plugin.gasstation.app;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.blankj.utilcode.util.ObjectUtils;
import com.manbang.biz.router.habit.HcbPluginModuleRouter;
import com.solnorix.plugin.gasstation.oil.EditionManager;
import com.solnorix.plugin.gasstation.oil.EditionMode;
import com.solnorix.plugin.gasstation.oil.EditionUtils;
import com.solnorix.plugin.gasstation.url.GasUrls;
import com.solnorix.plugin.gasstation.utils.observer.RxBus;
import com.solnorix.utils.ContextHolder;
import com.solnorix.utils.Logger;
import com.solnorix.utils.collections.CollectionUtils;
import com.solnorix.utils.text.StringUtils;
import com.ymm.lib.xavier.FilterChain;
import com.ymm.lib.xavier.RouterRequest;
import com.ymm.lib.xavier.RouterResponse;
import com.ymm.lib.xavier.XResponse;
import com.ymm.lib.xavier.XRouter;
import com.ymm.lib.xavier.XRouterTree;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class GasRouter {

    /**
     * Null until the first registerRouter; once filled, it stops later calls from registering
     * again.
     */
    private static Map<String, String> activityMap;

    /**
     * Values come back decoded. A repeated name keeps only its first value. Entries sit in a
     * HashMap, so a URL rebuilt from them need not keep the original order.
     */
    private static Map<String, String> parseQuery(Uri uri) {
        Set<String> queryParameterNames = uri.getQueryParameterNames();
        Map<String, String> query = new HashMap<>();

        for (String name : queryParameterNames) {
            query.put(name, uri.getQueryParameter(name));
        }

        return query;
    }

    public static void registerRouter() {
        // An early return on repeat calls keeps the sub-router and its filter from being added
        // twice.
        if (!CollectionUtils.isEmpty(activityMap)) {
            return;
        }

        HcbPluginModuleRouter pluginModuleRouter = new HcbPluginModuleRouter() {
            @Override
            public String getPluginPackage() {
                return "com.solnorix.phantom.plugin.gasstationdriver";
            }
        };
        pluginModuleRouter.addFilter((request, response, chain) -> routeFilter(request, response, chain));
        XRouterTree.getBranch("ymm://")
                .addSubRouter("gas", pluginModuleRouter);

        // Holds nine routes. "gas_home" and "gas_service" share MainActivity, and
        // "gas_route_history" and "gas_nav" share GasNavigationRouteActivity. Each value names the
        // plugin package, a slash and the activity class.
        activityMap = new HashMap<>(18);
        activityMap.put(
                "gas_home",
                "com.solnorix.phantom.plugin.gasstationdriver/com.solnorix.plugin.gasstation.module.home.activity.MainActivity"
        );
        activityMap.put(
                "gas_order_list",
                "com.solnorix.phantom.plugin.gasstationdriver/com.solnorix.plugin.gasstation.module.order.activity.GasOrderListActivity"
        );
        activityMap.put(
                "nearby_coupon",
                "com.solnorix.phantom.plugin.gasstationdriver/com.solnorix.plugin.gasstation.module.coupon.activity.CouponListActivity"
        );
        activityMap.put(
                "gas_coupon_detail",
                "com.solnorix.phantom.plugin.gasstationdriver/com.solnorix.plugin.gasstation.module.coupon.activity.CouponDetailActivity"
        );
        activityMap.put(
                "gas_service",
                "com.solnorix.phantom.plugin.gasstationdriver/com.solnorix.plugin.gasstation.module.home.activity.MainActivity"
        );
        activityMap.put(
                "gas_map",
                "com.solnorix.phantom.plugin.gasstationdriver/com.solnorix.plugin.gasstation.module.map.activity.LbsGsActivity"
        );
        activityMap.put(
                "gas_route_history",
                "com.solnorix.phantom.plugin.gasstationdriver/com.solnorix.plugin.gasstation.module.routeplan.GasNavigationRouteActivity"
        );
        activityMap.put(
                "gas_nav",
                "com.solnorix.phantom.plugin.gasstationdriver/com.solnorix.plugin.gasstation.module.routeplan.GasNavigationRouteActivity"
        );
        activityMap.put(
                "gas_pay_waiting",
                "com.solnorix.phantom.plugin.gasstationdriver/com.solnorix.plugin.gasstation.module.gasstation.activity.WaitingForPayActivity"
        );
        pluginModuleRouter.bindActivities(activityMap);
    }

    /**
     * Query values decoded by parseQuery are encoded again and appended after the hash route. For example,
     * "?orderNo=12" yields ".../order/detail/index?orderNo=12". The whole result is then encoded
     * once as the "url" parameter.
     */
    private static void redirectToWeb(RouterRequest routerRequest, RouterResponse routerResponse) {
        Uri uri = routerRequest.uri;
        Map<String, String> parameters = parseQuery(uri);

        String targetUrl = GasUrls.orderDetailUrl();
        StringBuilder builder = new StringBuilder(targetUrl);
        // The first pair takes '?' and each later pair '&'.
        char flag = '?';

        Set<Map.Entry<String, String>> entries = parameters.entrySet();
        for (Map.Entry<String, String> entry : entries) {
            builder.append(flag);
            builder.append(entry.getKey());
            builder.append('=');
            builder.append(Uri.encode(entry.getValue()));

            flag = '&';
        }

        String find = "wlqq://activity/common_web?_source_=gas";
        Uri parse = Uri.parse(find);
        Uri.Builder newUriBuilder = parse.buildUpon();

        newUriBuilder.appendQueryParameter("url", builder.toString());
        // The order-detail redirect also asks for the MB web view; the fullscreen redirect does
        // not.
        newUriBuilder.appendQueryParameter("useMBWebView", "true");

        routerResponse.setRedirect(newUriBuilder.toString());
    }

    /**
     * Checks run in this order on the whole URI text, and the first redirect wins. Because
     * contains() matches anywhere, "gas_order_detail" inside a query value also sends the request
     * to the order web page.
     */
    private static void routeFilter(RouterRequest request, RouterResponse response, FilterChain filterChain) {
        if (request.uri.toString().contains("gas_station_detail")
                || request.uri.toString().contains("gas_station_payment")) {
            redirectFullscreen(request, response);
            return;
        }

        if (request.uri.toString().contains("gas_order_detail")) {
            redirectToWeb(request, response);
            return;
        }

        // No return here: after posting the event and setting the edition, a home or service URI
        // still goes through the payment checks and then down the chain.
        if (request.uri.toString().startsWith("wlqq://gas/gas_home")
                || request.uri.toString().startsWith("wlqq://gas/gas_service")) {
            RxBus.getInstance().post(99889, "");
            try {
                Map<String, String> params = GasRouter.parseQuery(request.uri);
                String model = params.get("model");
                // Only a non-empty model changes the edition mode. A parse failure is logged and
                // routing carries on.
                if (StringUtils.isNotEmpty(model)) {
                    EditionMode editionMode = EditionUtils.parseEditionMode(model);
                    EditionManager.getInstance().setEditionMode(editionMode);
                }
            } catch (Exception e) {
                Logger.error(e);
            }
        }

        if (request.uri.toString().contains("identity_code")
                || request.uri.toString().contains("oilcard_payment_code")
                || request.uri.toString().contains("pay_code_native")) {
            redirectPayment(request, response);
            return;
        }

        // Any URI that matched no redirect goes on to the bound activities.
        filterChain.doFilter(request, response);
    }

    public static boolean openForResult(Activity from, String routerUrl, int requestCode) {
        return resolveForResult(from, routerUrl, requestCode);
    }

    /**
     * http and https links open in the web container without fullscreen; anything else is resolved
     * as a route.
     */
    public static boolean openRoute(Context context, String routerUrl) {
        if (isHttpUrl(routerUrl)) {
            return openUrl(context, routerUrl, false);
        }
        return resolveRoute(context, routerUrl);
    }

    public static boolean openStation(Context context, String gasId, String oilNo, String model, boolean isOilCard,
            Integer cooperateStatusEnum, String from, String gasInform) {
        // Values are appended as given, with no encoding, and a null gasId is appended as the text
        // "null".
        String edition = EditionUtils.editionNameOf(isOilCard);

        StringBuilder builder = new StringBuilder(GasUrls.mainUrl());
        builder.append('?');
        builder.append("model");
        builder.append('=');
        builder.append(edition);
        builder.append('&');
        builder.append("gasId=");
        builder.append(gasId);
        builder.append('&');

        if (StringUtils.isNotEmpty(oilNo)) {
            builder.append("oilCode=");
            builder.append(oilNo);
            builder.append('&');
        }

        if (StringUtils.isNotEmpty(model)) {
            builder.append("specCode=");
            builder.append(model);
            builder.append('&');
        }

        builder.append("isOnlyIncludeOilCard=");
        builder.append(isOilCard ? "1" : "0");
        builder.append('&');

        if (cooperateStatusEnum != null) {
            builder.append("cooperateStatus=");
            builder.append(cooperateStatusEnum);
            builder.append('&');
        }

        if (ObjectUtils.isNotEmpty(from)) {
            builder.append("guideType=");
            builder.append(from);
            builder.append('&');
        }

        if (ObjectUtils.isNotEmpty(gasInform)) {
            builder.append("gasInform=");
            builder.append(gasInform);
            builder.append('&');
        }

        // Each pair ends with '&' and isOnlyIncludeOilCard is always added, so one trailing '&' is
        // always dropped here. For example, gasId 7 with no optional values gives
        // "...index?model=<edition>&gasId=7&isOnlyIncludeOilCard=0".
        builder.deleteCharAt(builder.length() - 1);

        String url = builder.toString();

        // mainUrl always starts with https, so openUrl wraps it in the web container with
        // fullscreen set.
        return openUrl(context, url, true);
    }

    public static boolean openOrderDetail(Context context, String orderNo, String from, int orderStatus) {
        HashMap<String, String> parameter = new HashMap<>();
        parameter.put("orderNo", orderNo);

        if (StringUtils.isNotEmpty(from)) {
            parameter.put("source", from);
        }

        // A status of zero or below is left out. Values here are not encoded; they are appended in
        // HashMap order.
        if (orderStatus > 0) {
            parameter.put("orderStatus", String.valueOf(orderStatus));
        }

        StringBuilder builder = new StringBuilder(GasUrls.orderDetailUrl());
        char flag = '?';

        Set<Map.Entry<String, String>> entries = parameter.entrySet();
        for (Map.Entry<String, String> entry : entries) {
            builder.append(flag);
            builder.append(entry.getKey());
            builder.append('=');
            builder.append(entry.getValue());

            flag = '&';
        }

        String find = "wlqq://activity/common_web?_source_=gas";
        Uri parse = Uri.parse(find);
        Uri.Builder newUriBuilder = parse.buildUpon();

        newUriBuilder.appendQueryParameter("url", builder.toString());
        newUriBuilder.appendQueryParameter("useMBWebView", "true");

        // This is a wlqq URI rather than http, so openUrl resolves it directly and the fullscreen
        // flag is not used.
        return openUrl(context, newUriBuilder.toString(), false);
    }

    public static boolean openUrl(Context context, String routerUrl, boolean fullscreen) {
        // Only http and https URLs are wrapped; for other schemes the fullscreen flag is ignored.
        if (isHttpUrl(routerUrl)) {
            String find = "wlqq://activity/common_web?_source_=gas";
            Uri parse = Uri.parse(find);
            Uri.Builder filter = parse.buildUpon();

            filter.appendQueryParameter("url", routerUrl);
            if (fullscreen) {
                filter.appendQueryParameter("fullscreen", "true");
            }

            routerUrl = filter.toString();
        }

        return resolveRoute(context, routerUrl);
    }

    public static boolean openLogin(String targetUrl) {
        String normalUrl = "wlqq://activity/login?_source_=gas";
        Uri parse = Uri.parse(normalUrl);
        Uri.Builder builder = parse.buildUpon();

        builder.appendQueryParameter("post_login_behavior", targetUrl == null ? "2" : "3");
        builder.appendQueryParameter("router_url", targetUrl);

        // Uses the context stored in ContextHolder, since no caller context is taken.
        return resolveRoute(ContextHolder.get(), builder.toString());
    }

    /**
     * Copies the query into the main web page URL, encoding each value, and opens it fullscreen.
     */
    private static void redirectFullscreen(RouterRequest routerRequest, RouterResponse routerResponse) {
        Uri uri = routerRequest.uri;
        Map<String, String> parameters = parseQuery(uri);

        String targetUrl = GasUrls.mainUrl();
        StringBuilder builder = new StringBuilder(targetUrl);
        char flag = '?';

        Set<Map.Entry<String, String>> entries = parameters.entrySet();
        for (Map.Entry<String, String> entry : entries) {
            builder.append(flag);
            builder.append(entry.getKey());
            builder.append('=');
            builder.append(Uri.encode(entry.getValue()));

            flag = '&';
        }

        String find = "wlqq://activity/common_web?_source_=gas";
        Uri parse = Uri.parse(find);
        Uri.Builder builder1 = parse.buildUpon();

        builder1.appendQueryParameter("url", builder.toString());
        builder1.appendQueryParameter("fullscreen", "true");

        routerResponse.setRedirect(builder1.toString());
    }

    private static boolean resolveForResult(Activity activity, String url, int requestCode) {
        XResponse xResponse = XRouter.resolve(activity, url);
        if (xResponse.isSuccessful()) {
            ReferHolder.sendRefer(xResponse.route());
            xResponse.startForResult(activity, requestCode);
        }
        // The refer is cleared whether or not the route resolved, so a saved refer serves at most
        // one navigation attempt.
        ReferHolder.clearRefer();
        return xResponse.isSuccessful();
    }

    private static boolean resolveRoute(Context context, String url) {
        // A null context falls back to the one stored in ContextHolder.
        if (context == null) {
            context = ContextHolder.get();
        }
        XResponse response = XRouter.resolve(context, url);
        if (response.isSuccessful()) {
            ReferHolder.sendRefer(response.route());
            response.start(context);
        }
        ReferHolder.clearRefer();
        return response.isSuccessful();
    }

    private static boolean isHttpUrl(String url) {
        if (StringUtils.isEmpty(url)) {
            return false;
        }

        url = url.trim();
        return url.startsWith("http://") || url.startsWith("https://");
    }

    private static void redirectPayment(RouterRequest routerRequest, RouterResponse routerResponse) {
        Uri uri = routerRequest.uri;
        Map<String, String> parameters = parseQuery(uri);

        String targetUrl = GasUrls.paymentCodeUrl();
        StringBuilder builder = new StringBuilder(targetUrl);
        char flag = '?';

        // Tracks whether the incoming query already carries a model, so the edition mode fills it
        // in only when it is missing.
        boolean hasModel = false;

        Set<Map.Entry<String, String>> entries = parameters.entrySet();
        for (Map.Entry<String, String> entry : entries) {
            if (TextUtils.equals(entry.getKey(), "model")) {
                hasModel = true;
            }

            builder.append(flag);
            builder.append(entry.getKey());
            builder.append('=');
            builder.append(Uri.encode(entry.getValue()));

            flag = '&';
        }

        // Fills in the model from the current edition mode. For example, "?orderId=5" under
        // ENTERPRISE becomes "...index?orderId=5&model=ENTERPRISE", and with no parameters the
        // flag is still '?'. Any mode other than these two adds nothing.
        if (!hasModel) {
            switch (EditionManager.getInstance().getEditionMode()) {
                case PERSONA:
                    builder.append(flag);
                    builder.append("model");
                    builder.append('=');
                    builder.append("PERSONAL");
                    break;
                case ENTERPRISE:
                    builder.append(flag);
                    builder.append("model");
                    builder.append('=');
                    builder.append("ENTERPRISE");
                    break;
            }
        }

        String find = "wlqq://activity/common_web?_source_=gas";
        Uri parse = Uri.parse(find);
        Uri.Builder newUriBuilder = parse.buildUpon();

        newUriBuilder.appendQueryParameter("url", builder.toString());

        routerResponse.setRedirect(newUriBuilder.toString());
    }

}
