/*
 * Binds PoiPoint beans to rows of gs_item_poi_search, showing each point's name and address and
 * reporting taps to a PoiClickListener. The base class calls onCreateViewHolder and
 * onBindViewHolder, and these delegate to the overridable createItemViewHolder and bindItem.
 * bindItem stores the point on the holder. The holder's click listener passes that stored point
 * on, so a recycled row reports the point it currently shows.
 */
package com.solnorix.plugin.gasstation.module.routehistory.viewbinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solnorix.phantom.plugin.gasstationdriver.R;
import com.solnorix.plugin.gasstation.module.routehistory.bean.PoiPoint;
import com.solnorix.widget.multitype.ItemViewBinder;

public class PoiViewBinder extends ItemViewBinder {
    private final PoiClickListener listener;

    public PoiViewBinder(PoiClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createItemViewHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object bean) {
        PoiViewHolder viewHolder = (PoiViewHolder) holder;
        PoiPoint item = (PoiPoint) bean;
        bindItem(viewHolder, item);
    }

    protected PoiViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new PoiViewHolder(inflater.inflate(R.layout.gs_item_poi_search, parent, false));
    }

    protected void bindItem(PoiViewHolder holder, PoiPoint poi) {
        holder.poi = poi;
        holder.nameView.setText(poi.name);
        holder.addressView.setText(poi.address);
        // the second-to-last item hides its bottom line
        if(getPosition(holder)==getAdapter().getItemCount()-2) {
            holder.bottomLine.setVisibility(View.INVISIBLE);
        } else {
            holder.bottomLine.setVisibility(View.VISIBLE);
        }
    }

    public interface PoiClickListener {
        /**
         * PoiClicked 事件
         *
         * @param poi poi bean
         */
        void onPoiClicked(PoiPoint poi);
    }

    class PoiViewHolder extends RecyclerView.ViewHolder {
        public final TextView nameView;
        public final TextView addressView;
        public PoiPoint poi;

        public PoiViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_route);
            addressView = itemView.findViewById(R.id.tv_addr);
            bottomLine = itemView.findViewById(R.id.v_bottom_line);
            // clickListener is a field initializer, so it is already set here, because Java runs
            // instance initializers after super() and before the rest of the constructor body.
            itemView.setOnClickListener(clickListener);
        }

        private final View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener passed to the constructor makes taps do nothing.
                if (listener != null) {
                    listener.onPoiClicked(poi);
                }
            }
        };
        public final View bottomLine;

    }
}
