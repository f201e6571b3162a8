/*
 * Binds RouteHistoryEntry beans to rows of the item_navi_cargo_info layout in a multitype
 * RecyclerView list. The base class calls onCreateViewHolder and onBindViewHolder, and these hand
 * off to the overridable createItemViewHolder and bindItem hooks. bindItem stores the entry on the
 * holder. The holder's click lambda reads that field when the row is tapped, so a recycled row
 * reports the entry it was bound to most recently.
 */
package com.solnorix.plugin.gasstation.module.routehistory.viewbinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solnorix.phantom.plugin.gasstationdriver.R;
import com.solnorix.plugin.gasstation.module.routehistory.bean.RouteHistoryEntry;
import com.solnorix.widget.multitype.ItemViewBinder;

public class CargoInfoViewBinder extends ItemViewBinder {
    /**
     * This field is not final and may be null; a null listener makes taps do nothing.
     */
    private CargoInfoClickListener listener;

    public CargoInfoViewBinder(CargoInfoClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createItemViewHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object bean) {
        CargoInfoViewHolder viewHolder = (CargoInfoViewHolder) holder;
        // The casts require that only this binder's holders and RouteHistoryEntry beans reach it;
        // anything else throws ClassCastException.
        RouteHistoryEntry item = (RouteHistoryEntry) bean;
        bindItem(viewHolder, item);
    }

    protected CargoInfoViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // The parent is passed so the row's layout params resolve, but false leaves the view
        // unattached, because RecyclerView attaches rows itself.
        return new CargoInfoViewHolder(inflater.inflate(R.layout.item_navi_cargo_info, parent, false));
    }

    protected void bindItem(CargoInfoViewHolder holder, RouteHistoryEntry item) {
        holder.item = item;
        // order is used directly as a drawable resource id, and zero or below hides the icon. Both
        // branches set visibility because a recycled holder keeps the previous row's state.
        if (item.order<=0){
            holder.icon.setVisibility(View.GONE);
        } else {
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setImageResource(item.order);
        }

        // Only position 0 hides its divider, so lines appear between rows but never above the
        // first.
        if(getPosition(holder)==0) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }

        holder.title.setText(item.text);
    }

    class CargoInfoViewHolder extends RecyclerView.ViewHolder {
        public final View divider;
        public final ImageView icon;
        public final TextView title;
        public RouteHistoryEntry item;

        public CargoInfoViewHolder(View itemView) {
            super(itemView);
            divider = itemView.findViewById(R.id.v_line);
            icon = itemView.findViewById(R.id.iv_icon);
            title = itemView.findViewById(R.id.tv_title);
            itemView.setOnClickListener(v->{
                if (listener!=null){
                    listener.onItemClicked(item);
                }
            });
        }
    }

    public interface CargoInfoClickListener {

        void onItemClicked(RouteHistoryEntry item);
    }
}
