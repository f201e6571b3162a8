package com.solnorix.refreshview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * The header (PULL_DOWN) or footer (PULL_UP) of a PullToRefreshListView. Its view is inflated on
 * first use from the layout of its mode; the show* methods draw the states of a pull.
 */
public abstract class PullLayoutBase {

    protected final Context context;
    protected final PullToRefreshListView.Mode mode;
    private View view;

    public PullLayoutBase(Context context, PullToRefreshListView.Mode mode) {
        this.context = context;
        this.mode = mode;
    }

    public View getView() {
        if (view == null) {
            int layout = mode == PullToRefreshListView.Mode.PULL_DOWN ? getHeaderLayoutId() : getFooterLayoutId();
            view = LayoutInflater.from(context).inflate(layout, null);
            bindViews(view);
            showIdleState();
        }
        return view;
    }

    public abstract void bindViews(View view);

    public abstract int getFooterLayoutId();

    public abstract int getHeaderLayoutId();

    public abstract void showIdleState();

    public abstract void showNoMoreData();

    public abstract void showPullHint();

    public abstract void showReleaseHint();

    public abstract void showRefreshing();

    /** progress is the pulled distance over the header height: 1 and more means release refreshes. */
    public abstract void onPulling(float progress);
}
