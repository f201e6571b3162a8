/*
 * Binds RouteHistoryBean entries to rows of gs_item_route_history, showing the text from
 * getDisplay() and reporting taps to a RouteHistoryClickListener. The base class calls
 * onCreateViewHolder and onBindViewHolder, and these delegate to the overridable
 * createItemViewHolder and bindItem. The holder keeps the bean it last showed, and its click
 * listener reads that field when the row is tapped.
 */
package com.solnorix.plugin.gasstation.module.routehistory.viewbinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solnorix.phantom.plugin.gasstationdriver.R;
import com.solnorix.plugin.gasstation.module.routehistory.bean.RouteHistoryBean;
import com.solnorix.widget.multitype.ItemViewBinder;

public class RouteHistoryViewBinder extends ItemViewBinder {
    private final RouteHistoryClickListener listener;

    public RouteHistoryViewBinder(RouteHistoryClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createItemViewHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object bean) {
        RouteHistoryViewHolder viewHolder = (RouteHistoryViewHolder) holder;
        // Only RouteHistoryBean beans may reach this binder; another type throws
        // ClassCastException on this cast.
        RouteHistoryBean item = (RouteHistoryBean) bean;
        bindItem(viewHolder, item);
    }

    protected RouteHistoryViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new RouteHistoryViewHolder(inflater.inflate(R.layout.gs_item_route_history, parent, false));
    }

    protected void bindItem(RouteHistoryViewHolder holder, RouteHistoryBean history) {
        holder.history = history;
        holder.textView.setText(history.getDisplay());
        // the second-to-last item hides its bottom line
        if(getPosition(holder)==getAdapter().getItemCount()-2) {
            holder.bottomLine.setVisibility(View.INVISIBLE);
        } else {
            holder.bottomLine.setVisibility(View.VISIBLE);
        }
    }

    public interface RouteHistoryClickListener{
        void onHistoryClicked(RouteHistoryBean history);
    }

    class RouteHistoryViewHolder extends RecyclerView.ViewHolder {
        public final TextView textView;
        public final View bottomLine;
        public RouteHistoryBean history;

        public RouteHistoryViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tv_route);
            bottomLine = itemView.findViewById(R.id.v_bottom_line);
            // The clickListener field initializer below has already run at this point, because
            // Java sets instance fields after super() and before the rest of the constructor.
            itemView.setOnClickListener(clickListener);
        }

        private final View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener makes the tap a no-op.
                if (listener!=null){
                    listener.onHistoryClicked(history);
                }
            }
        };

    }
}
