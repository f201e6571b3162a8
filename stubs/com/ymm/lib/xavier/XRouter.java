// Stand-in for the host router (com.ymm.lib.xavier.XRouter): finds the sub-router of the URL's scheme and host in
// XRouterTree and lets it route; a redirect set by a filter is resolved in turn. An empty URL, or one no sub-router
// knows, gives an unsuccessful response.
package com.ymm.lib.xavier;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public final class XRouter {

    private XRouter() {
    }

    public static XResponse resolve(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return new XResponse(null);
        }
        RouterRequest request = new RouterRequest(Uri.parse(url.trim()));
        SubRouter router = XRouterTree.find(request.uri);
        if (router == null) {
            return new XResponse(null);
        }
        RouterResponse response = new RouterResponse();
        Intent intent = router.route(context, request, response);
        if (response.getRedirect() != null) {
            return resolve(context, response.getRedirect());
        }
        return new XResponse(intent);
    }
}
