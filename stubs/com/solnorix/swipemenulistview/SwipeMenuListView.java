// Replacement of the maker's list widget (com.solnorix.swipemenulistview): a ListView with a pull-down refresh header and a load-more footer.
package com.solnorix.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

public class SwipeMenuListView extends ListView implements AbsListView.OnScrollListener {

    private final FrameLayout header;
    private final ProgressBar footer;
    private final int headerHeight;
    private HeaderRefreshListener headerListener;
    private FooterRefreshListener footerListener;
    private boolean footerEnable = true;
    private boolean headerRefreshing;
    private boolean footerRefreshing;
    private float downY = -1;
    private int pulled;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = progressFrame(new ProgressBar(context));
        MeasureUtils.measureView(header);
        headerHeight = Math.max(1, header.getMeasuredHeight());
        addHeaderView(header, null, false);
        footer = new ProgressBar(context);
        addFooterView(progressFrame(footer), null, false);
        footer.setVisibility(GONE);
        setPulled(0);
        setOnScrollListener(this);
    }

    private FrameLayout progressFrame(ProgressBar bar) {
        int margin = (int) (12 * getResources().getDisplayMetrics().density);
        FrameLayout frame = new FrameLayout(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        params.setMargins(0, margin, 0, margin);
        frame.addView(bar, params);
        return frame;
    }

    public void setOnHeaderRefreshListener(HeaderRefreshListener listener) {
        headerListener = listener;
    }

    public void setOnFooterRefreshListener(FooterRefreshListener listener) {
        footerListener = listener;
    }

    public void setRefreshFooterEnable(boolean enable) {
        footerEnable = enable;
    }

    /** Shows the header as refreshing without asking the listener (the caller is loading). */
    public void prepareHeaderRefresh() {
        headerRefreshing = true;
        setPulled(headerHeight);
    }

    public void onHeaderRefreshComplete() {
        headerRefreshing = false;
        setPulled(0);
    }

    public void onFooterRefreshComplete() {
        footerRefreshing = false;
        footer.setVisibility(GONE);
    }

    public void completeRefresh() {
        onHeaderRefreshComplete();
        onFooterRefreshComplete();
    }

    private void setPulled(int pixels) {
        // A negative top padding hides the part of the header not yet pulled into view.
        pulled = pixels;
        header.setPadding(0, Math.min(pixels, headerHeight) - headerHeight, 0, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (headerRefreshing) {
            return super.onTouchEvent(ev);
        }
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
        } else if (action == MotionEvent.ACTION_MOVE) {
            if (downY < 0 && getFirstVisiblePosition() == 0) {
                downY = ev.getY();
            }
            int distance = downY < 0 ? 0 : (int) ((ev.getY() - downY) / 2);
            if (distance > 0) {
                setPulled(distance);
                return true;
            } else if (pulled > 0) {
                setPulled(0);
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            downY = -1;
            if (action == MotionEvent.ACTION_UP && pulled >= headerHeight) {
                prepareHeaderRefresh();
                if (headerListener != null) {
                    headerListener.onRefresh();
                }
                return true;
            } else if (pulled > 0) {
                setPulled(0);
            }
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && footerEnable && !footerRefreshing && !headerRefreshing
                && getAdapter() != null && getAdapter().getCount() > getHeaderViewsCount() + getFooterViewsCount()
                && getLastVisiblePosition() >= getAdapter().getCount() - 1) {
            footerRefreshing = true;
            footer.setVisibility(VISIBLE);
            if (footerListener != null) {
                footerListener.onFooterRefresh();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
