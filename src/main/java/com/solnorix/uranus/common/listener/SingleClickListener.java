package com.solnorix.uranus.common.listener;

import android.view.View;

/**
 * A click that passes the same interval check as PreventOverFastClickListener, handed to onSingleClick.
 */
public abstract class SingleClickListener extends PreventOverFastClickListener {

    @Override
    public final void onFastClick(View v) {
        onSingleClick(v);
    }

    public abstract void onSingleClick(View v);
}
