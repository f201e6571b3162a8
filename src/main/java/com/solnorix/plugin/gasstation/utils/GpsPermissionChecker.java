/*
 * Checks the fine location grant against the application-wide context, so no activity is needed.
 */
package com.solnorix.plugin.gasstation.utils;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.solnorix.utils.ContextHolder;

public final class GpsPermissionChecker {

    private GpsPermissionChecker() {
    }

    /**
     * True when precise location is granted to the app.
     */
    public static boolean hasPermission() {
        // An app that holds only coarse location gets false here.
        return ContextCompat.checkSelfPermission(ContextHolder.get(), Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }
}
