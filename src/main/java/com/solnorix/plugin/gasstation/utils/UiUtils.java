/*
 * Android UI helpers: choose the activity theme, show or hide views with a slide, make the status
 * bar transparent and set its icon tone, parse and hit-test rectangles, scroll a
 * VirtualLayoutManager list to an item with an offset, and run work on the main thread. The
 * status-bar methods check CompatFlags, the SDK level and the window before changing anything.
 * scrollToPosition signals completion through VoidCallback, and runOnMain posts through one
 * Handler bound to the main looper.
 */
package com.solnorix.plugin.gasstation.utils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.solnorix.phantom.communication.CommunicationServiceManager;
import com.solnorix.phantom.plugin.gasstationdriver.R;
import com.blankj.utilcode.util.ObjectUtils;

public final class UiUtils {

    public static void applyTheme(final Activity activity) {
        // Applies only when the host version code is at least 8190000 and the device runs API 29
        // or newer; otherwise the existing theme stays. Call it before views are inflated, because
        // setTheme affects only later inflation.
        if (CommunicationServiceManager.getHostVersionCode() >= 8190000 && Build.VERSION.SDK_INT >= 29) {
            activity.setTheme(R.style.AppThemeNotForceDark);
        }
    }

    /**
     * Bound to the main looper when the class loads, so everything runOnMain posts runs on the
     * main thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void animateVisibility(final View view, final int visibility) {
        // If the view already has the target visibility, there is no animation and no change.
        if (view.getVisibility() == visibility) {
            return;
        }

        TranslateAnimation animation;
        if (visibility == View.VISIBLE) {
            // Slides up from one view-height below its place to its place; the Y values are
            // relative to the view's own size.
            animation = new TranslateAnimation(
                    Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f,
                    Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f
            );
            // The view is made visible before the animation starts so the slide is drawn.
            view.setVisibility(View.VISIBLE);
        } else {
            // Any visibility other than VISIBLE takes this path: the view slides down by its own
            // height, and the requested GONE or INVISIBLE is applied only in onAnimationEnd, so
            // the view stays drawn while it moves.
            animation = new TranslateAnimation(
                    Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f
            );
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    view.setVisibility(visibility);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
        // Both directions run for 200 ms.
        animation.setDuration(200L);
        view.startAnimation(animation);
    }

    public static void setTransparentStatusBar(final Window window) {
        // CompatFlags.isEnabled returns true, so this guard never stops the call.
        if (!CompatFlags.isEnabled()) {
            return;
        }
        // setStatusBarColor and the system-bar flags used below need API 21.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        if (window == null) {
            return;
        }
        View decorView = window.getDecorView();
        if (decorView == null) {
            return;
        }

        // The translucent flag is cleared, because it would otherwise keep the system tint over
        // the bar.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // LAYOUT_FULLSCREEN with LAYOUT_STABLE lets content draw under the status bar; on API 23
        // and up LIGHT_STATUS_BAR also makes the icons dark. This replaces all earlier system UI
        // visibility flags on the decor view.
        decorView.setSystemUiVisibility(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_STABLE :
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // The transparent color takes effect only when FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set,
        // which is added next.
        window.setStatusBarColor(Color.TRANSPARENT);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    }

    public static boolean isStatusBarSupported() {
        // Since CompatFlags.isEnabled is true, this reduces to a check for API 21 or newer.
        return !CompatFlags.isEnabled() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static void setStatusBarDarkIcons(Window window, boolean darkMode) {
        if (!isStatusBarSupported()) {
            return;
        }
        if (!CompatFlags.isEnabled()) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        if (window == null) {
            return;
        }

        View decorView = window.getDecorView();
        if (decorView == null) {
            return;
        }
        // Icon tone needs API 23, so below that the call does nothing. darkMode true sets
        // LIGHT_STATUS_BAR, which gives dark icons; both branches also set the full-screen layout
        // flags and replace any other flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            decorView.setSystemUiVisibility(darkMode ?
                    (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_STABLE) :
                    (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE));
        }
    }

    /**
     * 解析 "left,top,width,height" 格式的矩形
     */
    public static Rect parseRect(String str) {
        // Empty input, a part count other than four, or a part that is not an int all give null.
        if (ObjectUtils.isEmpty(str)) {
            return null;
        }

        // split drops trailing empty parts, so "1,2,3," has three parts and returns null.
        String[] groups = str.split(",");
        if (groups.length != 4) {
            return null;
        }

        try {
            int left = Integer.parseInt(groups[0]);
            int top = Integer.parseInt(groups[1]);
            // The third and fourth values are width and height: "10,20,30,40" gives left 10, top
            // 20, right 40, bottom 60.
            int right = left + Integer.parseInt(groups[2]);
            int bottom = top + Integer.parseInt(groups[3]);
            return new Rect(left, top, right, bottom);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean contains(final Rect rect, final Point p) {
        // Inclusive on all four edges, unlike Rect.contains, which excludes the right and bottom
        // edges; both arguments must be non-null.
        return p.x >= rect.left
                && p.x <= rect.right
                && p.y >= rect.top
                && p.y <= rect.bottom;
    }

    /**
     * Scrolls so the item at position sits offset pixels below the top of the list, then calls
     * callback, if it is non-null, exactly once after the scroll is applied.
     */
    public static void scrollToPosition(final VirtualLayoutManager layoutManager,
                                        final int position,
                                        final int offset,
                                        final VoidCallback callback) {
        // Captured before scrolling; both here and in the posted runnable it decides whether the
        // one-step path is used.
        final int lastVisible = layoutManager.findLastVisibleItemPosition();
        // Paired with setItemPrefetchEnabled(true) in the posted runnable.
        layoutManager.setItemPrefetchEnabled(false);
        // Targets at or before the last visible item scroll with the offset in one step; farther
        // targets are first brought to the top with offset 0 and then corrected after layout.
        if (position <= lastVisible) {
            layoutManager.scrollToPositionWithOffset(position, offset);
        } else {
            layoutManager.scrollToPositionWithOffset(position, 0);
        }
        // Posting waits until the scroll has been laid out, so the child positions read inside are
        // current.
        layoutManager.getRecyclerView().post(new Runnable() {
            @Override
            public void run() {
                layoutManager.setItemPrefetchEnabled(true);
                if (position <= lastVisible) {
                    if (callback != null) {
                        callback.call();
                    }
                    return;
                }
                // The target is now laid out; its child index is position minus first visible, so
                // position 20 with first visible 20 is child 0.
                int firstVisible = layoutManager.findFirstVisibleItemPosition();
                View view = layoutManager.getRecyclerView().getChildAt(position - firstVisible);
                if (view != null) {
                    // Moves by the child's top minus offset: a top of 0 with offset 100 gives
                    // scrollBy(0, -100), which leaves the item 100 px below the top.
                    layoutManager.getRecyclerView().scrollBy(0, view.getTop() - offset);
                    // The callback is posted so that it runs after this scroll has been handled.
                    layoutManager.getRecyclerView().post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.call();
                            }
                        }
                    });
                } else {
                    // If the target child is not found, the callback still fires, but without the
                    // offset correction.
                    if (callback != null) {
                        callback.call();
                    }
                }
            }
        });
    }

    public static boolean isMainThread() {
        // Compares against the main looper's thread, so this is true only on the UI thread.
        return Thread.currentThread() == getMainThread();
    }

    public static Thread getMainThread() {
        return Looper.getMainLooper().getThread();
    }

    public static void runOnMain(Runnable runnable) {
        runOnMain(runnable, false);
    }

    public static void runOnMain(Runnable runnable, boolean forcePost) {
        // On the main thread without forcePost the runnable runs at once, inside this call;
        // otherwise it is queued on the main looper and runs after the current message.
        if (isMainThread() && !forcePost) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
