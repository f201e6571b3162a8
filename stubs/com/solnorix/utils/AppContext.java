// Replacement of the maker's utility library (com.solnorix.utils): the application context (the one ContextHolder holds).
package com.solnorix.utils;

import android.content.Context;

public final class AppContext {
    private AppContext() {
    }

    public static Context getContext() {
        return ContextHolder.get();
    }
}
