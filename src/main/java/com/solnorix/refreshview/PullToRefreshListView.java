/*
 * Hides its header above the first row with a negative top padding. While the top row is showing,
 * downward drags pull the header in by half the finger distance. Releasing at or past full height
 * opens the header fully and calls onRefresh; reaching the last row calls onLoadMore. The
 * refreshing, loading and noMore flags stop both requests from repeating until loadComplete clears
 * them.
 */
package com.solnorix.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A ListView with a pull-down header that asks for a refresh and a footer that asks for the next
 * page when the last row comes into view. loadComplete ends either one.
 */
public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {

    public enum Mode {
        PULL_DOWN,
        PULL_UP
    }

    public interface OnRefreshListener {
        void onRefresh();

        void onLoadMore();
    }

    private PullLayoutBase headView;
    private PullLayoutBase footerView;
    private OnRefreshListener listener;
    private boolean loadMoreEnable = true;
    private boolean refreshing;
    private boolean loading;
    private boolean noMore;
    /**
     * -1 means no pull start point has been recorded for the current gesture.
     */
    private float downY = -1;
    private int pulled;
    private int headMeasuredHeight;

    public PullToRefreshListView(Context context) {
        this(context, null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The list listens to its own scrolling. A caller that sets another scroll listener
        // replaces this one, and load-more then no longer fires.
        setOnScrollListener(this);
        setHeadView(new PullToRefreshIndicator(context, Mode.PULL_DOWN));
        setFooterView(new PullToRefreshIndicator(context, Mode.PULL_UP));
    }

    public void setHeadView(PullLayoutBase view) {
        if (headView != null) {
            removeHeaderView(headView.getView());
        }
        headView = view;
        View header = view.getView();
        // The header is measured while detached so its height is known before the first layout.
        // That height is how far it is hidden.
        header.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        headMeasuredHeight = header.getMeasuredHeight();
        addHeaderView(header, null, false);
        setPulled(0);
    }

    public void setFooterView(PullLayoutBase view) {
        if (footerView != null) {
            removeFooterView(footerView.getView());
        }
        footerView = view;
        addFooterView(view.getView(), null, false);
        view.getView().setVisibility(loadMoreEnable ? VISIBLE : GONE);
    }

    public PullLayoutBase getHeaderView() {
        return headView;
    }

    public PullLayoutBase getFooterView() {
        return footerView;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setLoadMoreEnable(boolean enable) {
        loadMoreEnable = enable;
        footerView.getView().setVisibility(enable ? VISIBLE : GONE);
    }

    /** Ends a refresh or a page load; without more data the footer says so. */
    public void loadComplete(boolean hasMore) {
        // Both flags are cleared whichever request is ending, so one call serves a refresh and a
        // page load alike.
        refreshing = false;
        loading = false;
        noMore = !hasMore;
        headView.showIdleState();
        setPulled(0);
        if (hasMore) {
            footerView.showIdleState();
        } else {
            footerView.showNoMoreData();
        }
    }

    private int headerHeight() {
        // At least 1, so the progress division never divides by zero when the header measures 0
        // high.
        return Math.max(1, headMeasuredHeight);
    }

    /** The header shows pulled pixels of itself; the rest hides above the list by a negative padding. */
    private void setPulled(int pixels) {
        pulled = pixels;
        View header = headView.getView();
        // A 120px header pulled 60px gets top padding -60 and is half shown. Pulled 200px, it gets
        // +80, which leaves space above it.
        header.setPadding(header.getPaddingLeft(), pixels - headerHeight(), header.getPaddingRight(),
                header.getPaddingBottom());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While refreshing, touches go straight to the list and the header stays open.
        if (refreshing) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                // A drag that reaches the top row partway through starts its pull from that point.
                if (downY < 0 && getFirstVisiblePosition() == 0) {
                    downY = ev.getY();
                }
                if (downY >= 0) {
                    // Halving damps the pull: a 300px drag shows 150px of header.
                    int distance = (int) ((ev.getY() - downY) / 2);
                    if (distance > 0) {
                        setPulled(distance);
                        float progress = distance / (float) headerHeight();
                        headView.onPulling(progress);
                        if (progress >= 1) {
                            headView.showReleaseHint();
                        } else {
                            headView.showPullHint();
                        }
                        // Consuming the move keeps the list from scrolling while the header is
                        // being pulled.
                        return true;
                    } else if (pulled > 0) {
                        setPulled(0);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                downY = -1;
                // Only a real release refreshes. A cancel past full height falls through to the
                // reset branch instead.
                if (pulled >= headerHeight() && ev.getAction() == MotionEvent.ACTION_UP) {
                    refreshing = true;
                    noMore = false;
                    setPulled(headerHeight());
                    headView.showRefreshing();
                    if (listener != null) {
                        listener.onRefresh();
                    }
                    return true;
                } else if (pulled > 0) {
                    setPulled(0);
                    headView.showIdleState();
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        int rows = totalItemCount - getHeaderViewsCount() - getFooterViewsCount();
        // rows leaves out the header and footer, so an empty list never asks for a page. With one
        // header and one footer, 22 items, first 0 and 22 visible, a short list that fits on
        // screen calls onLoadMore right away.
        if (loadMoreEnable && !loading && !refreshing && !noMore && rows > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            // Set before the callback so that further scroll events do not call it again until
            // loadComplete.
            loading = true;
            footerView.showRefreshing();
            if (listener != null) {
                listener.onLoadMore();
            }
        }
    }
}
