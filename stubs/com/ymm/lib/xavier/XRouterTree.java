// Stand-in for the host router's route tree (com.ymm.lib.xavier.XRouterTree): one branch per scheme (ymm:// and wlqq://
// are the same branch), a sub-router per host. The host's own pages (host "activity": common_web, login, rich_scan, navigation)
// are routed to an ACTION_VIEW intent of their URI.
package com.ymm.lib.xavier;

import android.content.Intent;
import android.net.Uri;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class XRouterTree {

    public static final class Branch {
        private final Map<String, SubRouter> routers = new ConcurrentHashMap<>();

        public void addSubRouter(String host, SubRouter router) {
            routers.put(host, router);
        }
    }

    private static final Map<String, Branch> branches = new ConcurrentHashMap<>();

    private static final List<String> HOST_PAGES = Arrays.asList("common_web", "login", "rich_scan", "navigation");

    static {
        getBranch("ymm://").addSubRouter("activity", (context, request, response) ->
                HOST_PAGES.contains(request.uri.getLastPathSegment()) ? new Intent(Intent.ACTION_VIEW, request.uri) : null);
    }

    private XRouterTree() {
    }

    public static Branch getBranch(String scheme) {
        return branches.computeIfAbsent(branchKey(scheme), key -> new Branch());
    }

    static SubRouter find(Uri uri) {
        if (uri.getScheme() == null || uri.getHost() == null) {
            return null;
        }
        Branch branch = branches.get(branchKey(uri.getScheme()));
        return branch == null ? null : branch.routers.get(uri.getHost());
    }

    private static String branchKey(String scheme) {
        String key = scheme.replace("://", "").toLowerCase(Locale.ROOT);
        return key.equals("wlqq") ? "ymm" : key;
    }
}
