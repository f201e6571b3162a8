// Stand-in for the host's plug-in module router (com.manbang.biz.router.habit.HcbPluginModuleRouter): binds route
// names (the URI's first path segment) to "package/ActivityClass" names, runs its filters in order, and routes to an
// intent for the bound activity with every query parameter as a string extra.
package com.manbang.biz.router.habit;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ymm.lib.xavier.FilterChain;
import com.ymm.lib.xavier.RouterFilter;
import com.ymm.lib.xavier.RouterRequest;
import com.ymm.lib.xavier.RouterResponse;
import com.ymm.lib.xavier.SubRouter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class HcbPluginModuleRouter implements SubRouter {

    private final List<RouterFilter> filters = new ArrayList<>();
    private final Map<String, String> activities = new ConcurrentHashMap<>();

    public abstract String getPluginPackage();

    public void addFilter(RouterFilter filter) {
        filters.add(filter);
    }

    public void bindActivities(Map<String, String> routeToActivity) {
        activities.putAll(routeToActivity);
    }

    @Override
    public Intent route(Context context, RouterRequest request, RouterResponse response) {
        boolean[] passed = {false};
        new FilterChain() {
            private int next;

            @Override
            public void doFilter(RouterRequest req, RouterResponse resp) {
                if (next < filters.size()) {
                    filters.get(next++).doFilter(req, resp, this);
                } else {
                    passed[0] = true;
                }
            }
        }.doFilter(request, response);

        Uri uri = request.uri;
        String activity = uri.getPathSegments().isEmpty() ? null : activities.get(uri.getPathSegments().get(0));
        if (!passed[0] || activity == null) {
            return null;
        }
        Intent intent = new Intent().setComponent(activity.contains("/")
                ? ComponentName.unflattenFromString(activity) : new ComponentName(getPluginPackage(), activity));
        for (String name : uri.getQueryParameterNames()) {
            intent.putExtra(name, uri.getQueryParameter(name));
        }
        return intent;
    }
}
