/*
 * Shows a single network-error row with a retry callback while visible is true, and no rows
 * otherwise. setVisible toggles the row and refreshes the list. Binding sizes the row from the
 * screen height minus the title bar, either filling the screen or filling the space below the
 * row's top, and then attaches the retry callback.
 */
package com.solnorix.plugin.gasstation.module.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.solnorix.phantom.plugin.gasstationdriver.R;
import com.solnorix.plugin.gasstation.util.AppStateHelper;
import com.solnorix.plugin.gasstation.utils.UiUtils;
import com.solnorix.plugin.gasstation.widget.PageExceptionView;
import com.solnorix.utils.display.DisplayUtil;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;

public class NetErrorAdapter extends BaseListAdapter<Void> {

    /**
     * The flag starts false, so no error row shows until setVisible(true) is called.
     */
    private boolean visible = false;

    private final PageExceptionView.OnRetryListener callback;

    public NetErrorAdapter(Context context, PageExceptionView.OnRetryListener callback) {
        // No data list is passed; the row count here depends only on visible.
        super(context, new LinearLayoutHelper(), null);
        this.callback = callback;
    }

    public void setVisible(boolean visible) {
        if (this.visible == visible) {
            return;
        }
        this.visible = visible;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position returns the same constant view type for the single error row.
        return 600;
    }

    @Override
    public int getItemCount() {
        return visible ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NetErrorViewHolder(LayoutInflater.from(context).inflate(R.layout.view_net_error, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NetErrorViewHolder vh = (NetErrorViewHolder) holder;
        //标题栏高度
        int titleHeight = (UiUtils.isStatusBarSupported() ? DisplayUtil.getStatusBarHeight(context) : 0) + context.getResources().getDimensionPixelSize(R.dimen.home_title_bar);
        //屏幕高度
        int screenHeight = DisplayUtil.getScreenSize(context).y;
        if (AppStateHelper.shouldFillScreen(context)) {
            // When the row fills the screen, its height is the screen height minus the title
            // height. For example, 2340 - (80 + 132) = 2128 px.
            vh.itemView.getLayoutParams().height = screenHeight - titleHeight;
        } else {
            int top = vh.itemView.getTop();
            int defaultHeight = context.getResources().getDimensionPixelSize(R.dimen.dimen_345);
            //自适应屏幕高度
            int height = top > 0 ? screenHeight - top - titleHeight : defaultHeight;
            vh.itemView.getLayoutParams().height = height;
        }

        // The retry callback is attached again on every bind to the recycled view.
        vh.pageExceptionView.setPageExceptionCallBack(callback);
    }

    static class NetErrorViewHolder extends RecyclerView.ViewHolder {

        final PageExceptionView pageExceptionView;

        NetErrorViewHolder(View itemView) {
            super(itemView);
            pageExceptionView = itemView.findViewById(R.id.pev);
            // The exception type is set once, when the holder is created, because this holder only
            // ever shows the network-error state.
            pageExceptionView.setExceptionType(PageExceptionView.ExceptionType.NET_ERROR);
        }
    }


}
