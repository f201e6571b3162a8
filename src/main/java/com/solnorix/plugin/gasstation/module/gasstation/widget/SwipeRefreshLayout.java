/*
 * Wraps a scrolling child in a FrameLayout that adds pull-to-refresh and load-more. Touches are
 * taken over only once a downward drag passes the touch slop while the child is at its top; the
 * child then follows at half the finger's distance and the header is shown. Releasing past the
 * threshold sets refreshing, parks the child at the header's height and calls onRefresh, and the
 * caller must call finishRefresh to undo it. Load-more starts from a RecyclerView scroll listener
 * and stays blocked until finishLoadMore.
 */
package com.solnorix.plugin.gasstation.module.gasstation.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Pull down past the header's height to refresh; reaching the end of the list loads more while
 * more can be loaded. The header is a RefreshHeaderView; a prompt shows at the foot while loading.
 */
public class SwipeRefreshLayout extends FrameLayout {

    public interface RefreshListener {
        void onStateChanged(boolean canRefresh);

        void onRefresh();

        void onLoadMore();
    }

    private RefreshHeaderView header;
    private RefreshListener listener;
    private final TextView footPrompt;
    private final int touchSlop;
    private float downY;
    private boolean dragging;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean canLoadMore = true;
    private boolean canRefresh;

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        footPrompt = new TextView(context);
        footPrompt.setText("加载中…");
        footPrompt.setGravity(Gravity.CENTER);
        footPrompt.setVisibility(GONE);
        // Added in the constructor, before any inflated child, so footPrompt starts as child 0;
        // contentView depends on that order.
        addView(footPrompt, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Takes the last child as the content; only a RecyclerView gets the scroll listener, so
        // any other content never triggers onLoadMore.
        View content = getChildAt(getChildCount() - 1);
        if (content instanceof RecyclerView) {
            ((RecyclerView) content).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView view, int dx, int dy) {
                    // dy > 0 is a scroll toward the end, and canScrollVertically(1) false means
                    // the end is reached; the flags in loadMore stop repeats while a load runs.
                    if (dy > 0 && !view.canScrollVertically(1)) {
                        loadMore();
                    }
                }
            });
        }
    }

    public void setHeaderView(RefreshHeaderView header) {
        this.header = header;
        // A header that already has a parent is not added a second time; it is only hidden.
        if (header.getParent() == null) {
            addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        }
        header.setVisibility(GONE);
    }

    public void setRefreshListener(RefreshListener listener) {
        this.listener = listener;
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    public void setFootPromptColor(int color) {
        footPrompt.setTextColor(color);
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void finishRefresh() {
        refreshing = false;
        if (header != null) {
            header.stopLoading();
            header.reset();
            header.setVisibility(GONE);
        }
        // Also reached when a drag ends short of the threshold or is cancelled, so it must work
        // while no refresh is running.
        contentView().setTranslationY(0);
    }

    public void finishLoadMore() {
        loadingMore = false;
        footPrompt.setVisibility(GONE);
    }

    private View contentView() {
        // footPrompt is child 0 until loadMore's bringToFront moves it last, after which child 0
        // is the content; both orders are covered here.
        return getChildAt(0) == footPrompt ? getChildAt(1) : getChildAt(0);
    }

    private void loadMore() {
        // Blocks a load when setCanLoadMore(false) was called, when a load or a refresh is already
        // running, or when no listener is set.
        if (canLoadMore && !loadingMore && !refreshing && listener != null) {
            loadingMore = true;
            footPrompt.setVisibility(VISIBLE);
            // Draws the prompt above the content; this also changes the child order, which
            // contentView allows for.
            footPrompt.bringToFront();
            listener.onLoadMore();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While refreshing, or with no header, every touch passes through to the child.
        if (!isEnabled() || refreshing || header == null) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Recomputed on each move: true only when the finger is more than touchSlop below the
            // down point and the content can't scroll further up. Once true, later events go to
            // onTouchEvent.
            dragging = ev.getY() - downY > touchSlop && !contentView().canScrollVertically(-1);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        // Half the finger's distance, clamped at zero: a 300px pull moves the content 150px.
        float pull = Math.max(0, (ev.getY() - downY) / 2);
        // At least four touch slops, so a header of height 0 still needs a real pull; with
        // touchSlop 8 and a header 120 tall, the threshold is 120.
        int threshold = Math.max(header.getHeight(), touchSlop * 4);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                header.setVisibility(VISIBLE);
                contentView().setTranslationY(pull);
                // onStateChanged fires only when the pull crosses the threshold in either
                // direction, not on every move.
                if (canRefresh != pull >= threshold) {
                    canRefresh = pull >= threshold;
                    if (listener != null) {
                        listener.onStateChanged(canRefresh);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // CANCEL never starts a refresh, even past the threshold; UP starts one only if a
                // listener exists to run it.
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && pull >= threshold && listener != null) {
                    refreshing = true;
                    // For the refresh, the pull offset is replaced with exactly the header's
                    // height, so the content rests just below the header.
                    contentView().setTranslationY(header.getHeight());
                    header.startLoading();
                    listener.onRefresh();
                } else {
                    finishRefresh();
                }
                return true;
            default:
                return true;
        }
    }
}
