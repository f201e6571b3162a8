// Replacement of the phantom plug-in framework's utilities (com.solnorix.phantom.communication.PhantomUtils):
// here the plug-in runs in the host's own process and context, so the host context is the one given.
package com.solnorix.phantom.communication;

import android.content.Context;

public final class PhantomUtils {

    private PhantomUtils() {
    }

    public static Context getHostContext(Context context) {
        return context;
    }
}
