/*
 * Shows items with a primary text, a secondary caption and an arrow, and tracks one pending choice
 * per level of a drill-down. The constructor uses model.items as the shown list and as entry 0 of
 * levels, with 0 as the current level. A tap replaces the choice kept for the current level in
 * model.pendingItems. It then passes the tapped index, the current level and the arrow flag to
 * model.itemBindListener, and the arrow flag to model.loadingListener. The shown list, the level
 * and the arrow flag are plain fields, so rows reflect changes to them only after the adapter is
 * notified.
 */
package com.solnorix.wlresources.widget.bottomsheet;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solnorix.wlresources.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Simple list adapter for showing multiple level items.
 */
class AdapterMultiLevel<T extends SheetItems.SheetItem> extends RecyclerView.Adapter<AdapterMultiLevel.MultiLevelViewHolder> {

    final BottomSheetParams<T> model;

    // items of each level, indexed by level
    final List<List<T>> levels;
    /**
     * The list currently on screen; getItemCount, bindItem and selectItem all read it rather than
     * model.items.
     */
    List<T> items;

    /**
     * Index of the current level; it shares its name with the row position parameters, so onClick
     * reaches it through AdapterMultiLevel.this.
     */
    int position;
    /**
     * Applies to every row: when true, all arrows are hidden, and the same value goes to both
     * listeners on a tap.
     */
    boolean arrowHidden;

    public AdapterMultiLevel(BottomSheetParams<T> model) {
        this.model = model;

        items = model.items;
        position = 0;
        arrowHidden = false;

        levels = new ArrayList<>();
        // Level 0 holds the root items, so levels.get(0) is the same list as model.items.
        levels.add(position, items);
    }

    @Override
    public MultiLevelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(MultiLevelViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public MultiLevelViewHolder newViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hcb_bottom_sheet_multi_level_item, parent, false);
        return new MultiLevelViewHolder(view);
    }

    /**
     * pendingItems holds one entry per level up to the current one. If the list is already longer
     * than the level index, its last entry is this level's earlier pick and gets replaced. At
     * level 0 with [A], tapping B gives [B]. At level 1 with [A], tapping C gives [A, C], and
     * tapping D next gives [A, D].
     */
    void selectItem(int position) {
        // pop last selected if any
        if (model.pendingItems.size() > this.position) {
            model.pendingItems.remove(model.pendingItems.size() - 1);
        }
        model.pendingItems.add(items.get(position));
    }

    public void bindItem(final MultiLevelViewHolder holder, final int position) {
        holder.title.setText(items.get(position).getPrimaryText());
        holder.caption.setText(items.get(position).getSecondaryText());
        holder.arrow.setVisibility(arrowHidden ? View.INVISIBLE : View.VISIBLE);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is recorded before the listeners run, so they can read the updated
                // pendingItems.
                selectItem(position);

                if (model.itemBindListener != null) {
                    model.itemBindListener.onItemBind(position, AdapterMultiLevel.this.position, arrowHidden,
                            new BottomSheetCallbacks.TypedItem<T>() {
                            });
                }

                // setLoading receives arrowHidden, so the loading state follows the same flag that
                // hides the arrows.
                if (model.loadingListener != null) {
                    model.loadingListener.setLoading(arrowHidden);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class MultiLevelViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public TextView caption;
        public ImageView arrow;

        public MultiLevelViewHolder(View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.hcb_bottom_sheet_multi_level_title);
            caption = itemView.findViewById(R.id.hcb_bottom_sheet_multi_level_caption);
            arrow = itemView.findViewById(R.id.hcb_bottom_sheet_multi_level_arrow);
        }
    }

}
