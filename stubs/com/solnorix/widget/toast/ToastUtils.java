// Replacement of the maker's widget library (com.solnorix.widget.toast): shows short toasts (through ToastHelper).
package com.solnorix.widget.toast;

public final class ToastUtils {
    private static final ToastUtils INSTANCE = new ToastUtils();

    private ToastUtils() {
    }

    public static ToastUtils getInstance() {
        return INSTANCE;
    }

    public void show(String text) {
        ToastHelper.getInstance().show(text);
    }
}
