package com.solnorix.plugin.gasstation.util;

import android.content.Context;
import android.net.Uri;

import com.solnorix.plugin.gasstation.app.GasRouter;

/**
 * Hands a drive from one point to another to the host's navigation page.
 */
public final class MapNavUtil {

    private MapNavUtil() {
    }

    public static boolean startNavigation(Context context, String source, String fromName, double fromLat, double fromLon,
                                          String toName, double toLat, double toLon) {
        String url = Uri.parse("wlqq://activity/navigation?_source_=gas").buildUpon()
                .appendQueryParameter("source", source)
                .appendQueryParameter("fromName", fromName)
                .appendQueryParameter("fromLat", String.valueOf(fromLat))
                .appendQueryParameter("fromLon", String.valueOf(fromLon))
                .appendQueryParameter("toName", toName)
                .appendQueryParameter("toLat", String.valueOf(toLat))
                .appendQueryParameter("toLon", String.valueOf(toLon))
                .toString();
        return GasRouter.openRoute(context, url);
    }
}
