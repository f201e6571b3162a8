// Replacement of the maker's common widgets (com.solnorix.uranus.common.widget): the loading dialog.
package com.solnorix.uranus.common.widget;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

public class LoadingDialogFactory {

    public static Dialog create(Context context, String message, boolean cancelable) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
