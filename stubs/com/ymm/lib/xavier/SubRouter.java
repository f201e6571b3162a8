// Stand-in for the host router's sub-router contract (com.ymm.lib.xavier): routes the URIs of one scheme and host.
package com.ymm.lib.xavier;

import android.content.Context;
import android.content.Intent;

public interface SubRouter {

    /** The intent that opens the route; null when the route is unknown, stopped or redirected (response). */
    Intent route(Context context, RouterRequest request, RouterResponse response);
}
