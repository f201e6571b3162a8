/*
 * Binds RouteHistoryItem beans to rows of item_navi_cargo_info, the same layout
 * CargoInfoViewBinder inflates, but also fills the tv_sub_title view and rewrites the title for
 * rows after the first. The base class calls onCreateViewHolder and onBindViewHolder, and these
 * delegate to the overridable createItemViewHolder and bindItem. Each holder keeps the item it
 * last showed. Its click lambda passes that item to the NaviCargoClickListener if one was given.
 */
package com.solnorix.plugin.gasstation.module.routehistory.viewbinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solnorix.phantom.plugin.gasstationdriver.R;
import com.solnorix.plugin.gasstation.module.routehistory.bean.RouteHistoryItem;
import com.solnorix.utils.string.StringUtils;
import com.solnorix.widget.multitype.ItemViewBinder;

public class NaviCargoViewBinder extends ItemViewBinder {
    private NaviCargoClickListener listener;
    public NaviCargoViewBinder(NaviCargoClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createItemViewHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object bean) {
        NaviCargoViewHolder viewHolder = (NaviCargoViewHolder) holder;
        RouteHistoryItem item = (RouteHistoryItem) bean;
        // Only RouteHistoryItem beans may reach this binder; another type throws
        // ClassCastException on this cast.
        bindItem(viewHolder, item);
    }

    protected NaviCargoViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new NaviCargoViewHolder(inflater.inflate(R.layout.item_navi_cargo_info, parent, false));
    }

    protected void bindItem(NaviCargoViewHolder holder, RouteHistoryItem item) {
        holder.item = item;
        // order is passed as a drawable resource id, and zero or below hides the icon. Both
        // branches reset visibility because holders are recycled.
        if (item.order<=0){
            holder.icon.setVisibility(View.GONE);
        } else {
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setImageResource(item.order);
        }

        // Position 0 shows item.text unchanged and has no divider. Every later position formats
        // item.text into the gs_go_to string resource, so only the first row shows the raw text.
        if(getPosition(holder)==0) {
            holder.title.setText(item.text);
            holder.divider.setVisibility(View.GONE);
        } else {
            String name = holder.title.getContext().getString(R.string.gs_go_to, item.text);
            holder.title.setText(name);
            holder.divider.setVisibility(View.VISIBLE);
        }

        // When the title is empty the subtitle is set GONE, which also removes its space from the
        // layout. Otherwise it is shown with item.title.
        if (StringUtils.isEmpty(item.title)){
            holder.subTitle.setVisibility(View.GONE);
        } else {
            holder.subTitle.setVisibility(View.VISIBLE);
            holder.subTitle.setText(item.title);
        }
    }

    class NaviCargoViewHolder extends RecyclerView.ViewHolder {
        public final View divider;
        public final ImageView icon;
        public final TextView title;
        public final TextView subTitle;
        public RouteHistoryItem item;
        /**
         * This constructor runs once per inflated view. The lambda reads item at tap time, so
         * rebinding the holder changes what a tap reports.
         */
        public NaviCargoViewHolder(View itemView) {
            super(itemView);
            divider = itemView.findViewById(R.id.v_line);
            icon = itemView.findViewById(R.id.iv_icon);
            title = itemView.findViewById(R.id.tv_title);
            subTitle = itemView.findViewById(R.id.tv_sub_title);
            itemView.setOnClickListener(v->{
                if (listener!=null){
                    listener.onItemClicked(item);
                }
            });
        }
    }

    public interface NaviCargoClickListener {

        void onItemClicked(RouteHistoryItem item);
    }
}
