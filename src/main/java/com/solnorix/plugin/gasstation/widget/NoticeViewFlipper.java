/*
 * Runs a one-line notice ticker. Notice strings are fetched with OrderNoticeTask, at most two
 * TextViews are placed in a ViewFlipper, and each flip rewrites the incoming view with the next
 * string, so every string cycles through those views. The constructor builds the flipper and
 * starts the first fetch. The first non-empty result fills items and adds the views, while later
 * fetches are parked in pendingItems and swapped in when the cycle wraps.
 */
package com.solnorix.plugin.gasstation.widget;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.core.content.ContextCompat;

import com.solnorix.host.client.http.wlqq.WlqqTaskResult;
import com.solnorix.phantom.plugin.gasstationdriver.R;
import com.solnorix.plugin.gasstation.module.home.task.OrderNoticeTask;
import com.solnorix.plugin.gasstation.utils.ResourceUtils;
import com.solnorix.utils.Logger;
import com.solnorix.utils.collections.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class NoticeViewFlipper {
    public ViewFlipper flipper;
    private Activity activity;
    private String logTag;
    private final List<String> items = new ArrayList<>();
    /**
     * Holds the latest refreshed list until showNextText wraps to 0, so a refresh never changes
     * the list partway through a cycle.
     */
    private final List<String> pendingItems = new ArrayList<>();
    /**
     * Position in items of the string most recently shown.
     */
    private int index;
    /**
     * Set by the first successful fetch. It decides whether later results go to pendingItems, and
     * it stops further listener callbacks.
     */
    private boolean loaded;
    private LoaderFetchedListener loaderFetchedListener;

    public interface LoaderFetchedListener {
        void onLoaderFetched(boolean success);
    }

    public NoticeViewFlipper(Activity activity, String tag) {
        this.index = 0;
        this.loaded = false;
        this.activity = activity;
        this.logTag = "NoticeViewFlipper_" + tag;
        this.setupFlipper();
        this.loadNoticeData();
    }

    /**
     * Used only for the debug log: it frames the strings between two dashed rules, one string per
     * line.
     */
    private String buildSeparatedText(List<String> list) {
        StringBuilder sb = new StringBuilder(100);
        sb.append("-----------------------------------------\n");
        for (String s : list) {
            sb.append(s);
            sb.append('\n');
        }
        sb.append("-----------------------------------------");
        return sb.toString();
    }

    private void notifyLoaderFetched(boolean success) {
        if (!loaded && loaderFetchedListener != null) {
            loaderFetchedListener.onLoaderFetched(success);
        }
    }

    private void addNoticeViews(List<String> data) {
        int textColor = ContextCompat.getColor(activity, R.color.hcb_neutral_3);
        int textSize = ResourceUtils.getDimensionPixelOffset(R.dimen.t_11);
        // Two views are enough because showNextText rewrites the incoming view's text on each
        // flip, and with a single string only one view is added. The tag records the slot for the
        // log line.
        for (int i = 0; i < 2 && i < data.size(); i++) {
            TextView textView = new TextView(activity);
            textView.setText(Html.fromHtml(data.get(i)));
            textView.setTextColor(textColor);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            textView.setMaxLines(1);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setTag(i);
            flipper.addView(textView);
        }
    }

    private void setupFlipper() {
        flipper = new ViewFlipper(activity);
        // Flips every 3000 ms, and each animation is forced to 300 ms whatever duration the
        // resource sets.
        flipper.setFlipInterval(3000);
        Animation inAnimation = AnimationUtils.loadAnimation(activity, R.anim.anim_view_flipper_in);
        inAnimation.setDuration(300L);
        flipper.setInAnimation(inAnimation);
        Animation outAnimation = AnimationUtils.loadAnimation(activity, R.anim.anim_view_flipper_out);
        outAnimation.setDuration(300L);
        flipper.setOutAnimation(outAnimation);
        // The listener sits on the in-animation only, so its callbacks fire once per flip. The
        // text is set as the new view starts sliding in, and the refresh check runs once it has
        // settled.
        inAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
                NoticeViewFlipper.this.showNextText();
            }

            public void onAnimationEnd(Animation animation) {
                NoticeViewFlipper.this.refreshNoticeIfNeeded();
            }

            public void onAnimationRepeat(Animation animation) { }
        });
    }

    private void showNextText() {
        // With 3 items, the initial views show items 0 and 1. Successive flips give index 1, 2 and
        // then 3, which wraps to 0 and swaps in any pending list before item 0 is drawn.
        index++;
        if (index >= items.size()) {
            index = 0;
            if (!pendingItems.isEmpty()) {
                items.clear();
                items.addAll(pendingItems);
                pendingItems.clear();
            }
        }
        TextView currentView = (TextView) flipper.getChildAt(flipper.getDisplayedChild());
        currentView.setText(android.text.Html.fromHtml(items.get(index)));
        Logger.debug(logTag, "initNextText tag(" + currentView.getTag() + ") text(" + currentView.getText() + ")");
    }

    private void refreshNoticeIfNeeded() {
        // index reaches 10 only while the list holds more than 10 strings, so shorter lists are
        // never refreshed. Longer ones fetch once per cycle, after the eleventh string appears.
        if (index == 10) {
            loadNoticeData();
        }
    }

    private void loadNoticeData() {
        Logger.debug(logTag, "getNoticeData");
        new OrderNoticeTask() {
            public void onFailure(WlqqTaskResult.Status status, String message) {
                Logger.debug(NoticeViewFlipper.this.logTag, "getNoticeData_Failure");
                NoticeViewFlipper.this.notifyLoaderFetched(false);
            }

            public void onError(String errorCode, String message) {
                Logger.debug(NoticeViewFlipper.this.logTag, "getNoticeData_Error");
                NoticeViewFlipper.this.notifyLoaderFetched(false);
            }

            public void onSuccess(List<String> data) {
                super.onSuccess(data);
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                if (CollectionUtils.isEmpty(data)) {
                    notifyLoaderFetched(false);
                    return;
                }
                Logger.debug(logTag, "getNoticeData_onSuccess(" + data.size() + ")");
                Logger.debug(logTag, "getNoticeData_onSuccess " + buildSeparatedText(data));
                // After the first load, a result only waits in pendingItems, replacing any earlier
                // waiting list.
                if (loaded) {
                    pendingItems.clear();
                    pendingItems.addAll(data);
                } else {
                    items.addAll(data);
                    addNoticeViews(data);
                    // The listener is called before loaded is set, since notifyLoaderFetched skips
                    // it once loaded is true.
                    notifyLoaderFetched(true);
                    loaded = true;
                }
            }
        }.execute();
    }

    public void startFlipping() {
        if (flipper == null) {
            return;
        }
        flipper.startFlipping();
    }

    /**
     * The constructor has already started the first fetch, so a result that arrives before this
     * call is not reported.
     */
    public void setLoaderFetchedListener(LoaderFetchedListener listener) {
        loaderFetchedListener = listener;
    }

    public void stopFlipping() {
        if (flipper == null) {
            return;
        }
        flipper.stopFlipping();
    }
}
