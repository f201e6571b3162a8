// Stand-in for the host router's result (com.ymm.lib.xavier.XResponse): successful when the route resolved to an
// intent, which start/startForResult then start.
package com.ymm.lib.xavier;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public final class XResponse {

    private final Intent intent;

    XResponse(Intent intent) {
        this.intent = intent;
    }

    public boolean isSuccessful() {
        return intent != null;
    }

    public Intent route() {
        return intent;
    }

    public void start(Context context) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void startForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }
}
