// Stand-in for the host's permission callback (com.ymm.lib.permission.RequestResult).
package com.ymm.lib.permission;

import java.util.List;

public abstract class RequestResult {

    public abstract void onGranted(List<String> granted);

    /** neverAsk: the denied permissions the user asked not to be asked for again. */
    public abstract void onDenied(List<String> denied, List<String> neverAsk);
}
