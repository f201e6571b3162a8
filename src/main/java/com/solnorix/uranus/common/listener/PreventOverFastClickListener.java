/*
 * Forwards a click to onFastClick only when over 1000 ms have passed since the last forwarded
 * click; quicker clicks are dropped.
 */
package com.solnorix.uranus.common.listener;

import android.view.View;

import java.util.Calendar;

public abstract class PreventOverFastClickListener implements View.OnClickListener {
    private static final int SPACE_TIME = 1000; // 最小按钮触发间隔
    /** 最后点击的时间 */
    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        // Since lastClickTime starts at 0, the first click always passes.
        long intervalSecond = Math.abs(currentTime - lastClickTime);
        if (intervalSecond > SPACE_TIME) {
            lastClickTime = currentTime;
            onFastClick(v);
        }
    }

    public abstract void onFastClick(View v);

}
