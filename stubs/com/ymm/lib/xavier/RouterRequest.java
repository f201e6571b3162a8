// Stand-in for the host router's request (com.ymm.lib.xavier.RouterRequest): the URI being routed.
package com.ymm.lib.xavier;

import android.net.Uri;

public final class RouterRequest {

    public final Uri uri;

    public RouterRequest(Uri uri) {
        this.uri = uri;
    }
}
