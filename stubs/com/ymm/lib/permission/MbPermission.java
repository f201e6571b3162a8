// Plain stand-in for the host's runtime permissions (com.ymm.lib.permission.MbPermission): every permission is granted
// unless the setting gas.permission.denied is true, then all are denied (none marked never-ask). goToSettings starts the
// app's system settings page and runs the given action, as the host does when the user comes back from it.
// Setting: gas.permission.denied.
package com.ymm.lib.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.util.Arrays;
import java.util.Collections;

public final class MbPermission {

    private MbPermission() {
    }

    private static boolean denied() {
        return Boolean.getBoolean("gas.permission.denied");
    }

    public static boolean checkWithOutRequest(Context context, String... permissions) {
        return !denied();
    }

    public static MbPermission with(Context context) {
        return new MbPermission();
    }

    public void request(RequestResult result, String... permissions) {
        if (denied()) {
            result.onDenied(Arrays.asList(permissions), Collections.emptyList());
        } else {
            result.onGranted(Arrays.asList(permissions));
        }
    }

    public static void goToSettings(Context context, Runnable onBack) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        new Handler(Looper.getMainLooper()).post(onBack);
    }
}
