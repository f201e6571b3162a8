package com.solnorix.plugin.gasstation.util;

import android.content.Context;

import com.solnorix.plugin.gasstation.app.GasRouter;

/**
 * Hands a drive from one point to another to the host's navigation page.
 */
public final class MapNavUtil {

    private MapNavUtil() {
    }

    public static boolean startNavigation(Context context, String source, String fromName, double fromLat, double fromLon,
                                          String toName, double toLat, double toLon) {
        // The names go in as they are given: a caller that encodes them gets them read back plain.
        String url = "wlqq://activity/navigation?_source_=gas&source=" + source
                + "&fromName=" + fromName + "&fromLat=" + fromLat + "&fromLon=" + fromLon
                + "&toName=" + toName + "&toLat=" + toLat + "&toLon=" + toLon;
        return GasRouter.openRoute(context, url);
    }
}
