/*
 * Shows a LoadingDialog from the start of a request until its end, and cancels the request if the
 * dialog is dismissed while it still runs. The activity is held weakly so a pending request does
 * not keep it alive, and both showing and hiding check that it still exists. Subclasses can
 * replace the dialog or its message through createDialog and getMessage.
 */
package com.solnorix.plugin.gasstation.httptask;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.fragment.app.FragmentActivity;

import com.solnorix.phantom.plugin.gasstationdriver.R;
import com.solnorix.uranus.common.http.HttpRequest;
import com.solnorix.uranus.common.http.RequestListener;
import com.solnorix.wlresources.widget.dialog.LoadingDialog;

import java.lang.ref.WeakReference;

/**
 * APP内默认的页面Loading状态实现
 */
public class LoadingDialogCallback implements RequestListener {

    private final WeakReference<FragmentActivity> activityRef;
    private LoadingDialog loadingDialog;
    private String loadingMessage;
    private boolean enabled = true;
    /**
     * Stored on start and cleared by the dismiss handler after cancelling, so that handler cancels
     * a given request only once.
     */
    private HttpRequest request;

    /**
     * The message is read once here, so the constructor needs a live activity.
     */
    public LoadingDialogCallback(FragmentActivity activity) {
        this.activityRef = new WeakReference<>(activity);
        loadingMessage = activity.getString(R.string.gs_common_loading);
    }

    /**
     * A null dialog from createDialog, or an activity that is already gone, means nothing is shown
     * and no dismiss handler is attached.
     */
    private void showLoading() {
        loadingDialog = createDialog();
        if (loadingDialog != null && activityRef.get() != null) {
            loadingDialog.show(activityRef.get());
            loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // closing the loading dialog cancels a request that is still running
                    if (request != null && !request.isCanceled()) {
                        request.cancel();
                        request = null;
                    }
                }
            });
        }
    }

    /**
     * Skipped when the activity is gone or finishing, in which case the dialog reference is kept.
     */
    private void hideLoading() {
        if (loadingDialog != null) {
            Activity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                loadingDialog.dismissAllowingStateLoss();
                loadingDialog = null;
            }
        }
    }

    /**
     * A null return from an override means no dialog is shown on start.
     */
    protected LoadingDialog createDialog() {
        LoadingDialog dialog = new LoadingDialog();
        dialog.setMessage(getMessage());
        return dialog;
    }

    @Override
    public void onRequestStart(HttpRequest request) {
        this.request = request;
        showLoading();
    }

    @Override
    public void onRequestEnd(HttpRequest request, String data) {
        hideLoading();
    }

    protected String getMessage() {
        return loadingMessage;
    }


}
