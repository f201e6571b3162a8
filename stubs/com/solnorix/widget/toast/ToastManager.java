// Replacement of the maker's widget library (com.solnorix.widget.toast): shows short toasts (through ToastHelper).
package com.solnorix.widget.toast;

public final class ToastManager {
    private static final ToastManager INSTANCE = new ToastManager();

    private ToastManager() {
    }

    public static ToastManager getInstance() {
        return INSTANCE;
    }

    public void show(int resId) {
        ToastHelper.getInstance().show(resId);
    }
}
