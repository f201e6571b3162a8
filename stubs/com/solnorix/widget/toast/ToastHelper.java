// Replacement of the maker's widget library (com.solnorix.widget.toast): shows short toasts on the main thread.
package com.solnorix.widget.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.solnorix.utils.ContextHolder;

public final class ToastHelper {
    private static final ToastHelper INSTANCE = new ToastHelper();

    private ToastHelper() {
    }

    public static ToastHelper getInstance() {
        return INSTANCE;
    }

    public void show(int resId) {
        show(ContextHolder.get().getText(resId));
    }

    public void show(CharSequence text) {
        Context context = ContextHolder.get();
        Runnable toast = () -> Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            toast.run();
        } else {
            new Handler(Looper.getMainLooper()).post(toast);
        }
    }
}
