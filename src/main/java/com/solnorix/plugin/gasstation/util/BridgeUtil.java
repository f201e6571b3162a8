package com.solnorix.plugin.gasstation.util;

import android.content.Context;

import com.solnorix.phantom.communication.PhantomUtils;
import com.solnorix.plugin.gasstation.utils.ValueChangeListener;
import com.solnorix.utils.io.PreferenceHelper;

/**
 * Storage kept by the host app (its preferences), so values outlive the plug-in. Results are
 * handed to callbacks.
 */
public final class BridgeUtil {

    private BridgeUtil() {
    }

    private static PreferenceHelper storage(Context context) {
        return PreferenceHelper.getInstance(PhantomUtils.getHostContext(context), "gas_bridge_storage");
    }

    /**
     * Gives the stored value, or null when none is stored.
     */
    public static void fetch(Context context, String key, ValueChangeListener<String> callback) {
        callback.onValueChanged(storage(context).getString(key, null));
    }

    public static void save(Context context, String key, String value, ValueChangeListener<Boolean> callback) {
        storage(context).putString(key, value);
        callback.onValueChanged(Boolean.TRUE);
    }
}
