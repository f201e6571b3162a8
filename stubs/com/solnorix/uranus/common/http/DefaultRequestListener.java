// Replacement of the maker's HTTP library (com.solnorix.uranus.common.http): a loading dialog on the activity
// while the request runs; cancelling the dialog cancels the request.
package com.solnorix.uranus.common.http;

import android.app.Activity;
import android.app.Dialog;

import com.solnorix.uranus.common.widget.LoadingDialogFactory;

import java.lang.ref.WeakReference;

public class DefaultRequestListener implements RequestListener {

    private final WeakReference<Activity> activityRef;
    private Dialog dialog;

    public DefaultRequestListener(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onRequestStart(HttpRequest request) {
        Activity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dialog = LoadingDialogFactory.create(activity, null, true);
        dialog.setOnCancelListener(d -> request.cancel());
        dialog.show();
    }

    @Override
    public void onRequestEnd(HttpRequest request, String data) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
