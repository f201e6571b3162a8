// Replacement of the host location SDK's locator (com.ymm.lib.location.service).
package com.ymm.lib.location.service;

import android.content.Context;

public interface LocationManager {
    /** One fix, reported on the main thread. */
    void locateOnce(Context context, OnLocationResultListener listener);
}
