package com.solnorix.plugin.gasstation.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

/**
 * Answers about the state of the page and the device.
 */
public final class AppStateHelper {

    private static long lastClickTime;

    private AppStateHelper() {
    }

    /**
     * True while the page is resumed.
     */
    public static boolean isForeground(Activity activity) {
        return activity instanceof LifecycleOwner
                && ((LifecycleOwner) activity).getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED);
    }

    /**
     * With no network the error view fills the screen below the title bar.
     */
    public static boolean shouldFillScreen(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network == null || !network.isConnected();
    }

    /**
     * A click within 500 ms of the last one taken is ignored.
     */
    public static boolean shouldIgnoreClick(Context context) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < 500) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
