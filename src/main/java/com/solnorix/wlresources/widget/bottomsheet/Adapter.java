/*
 * Shows the titled items of a shared BottomSheetParams as a plain RecyclerView list where tapping
 * a row makes it the only pending item. Each holder inflates one row layout and gets the item
 * title written into it. A click listener first replaces model.pendingItems and then tells
 * model.itemListener the tapped index. The item count and titles are read straight from
 * model.items, so RecyclerView must be notified whenever that list changes.
 */
package com.solnorix.wlresources.widget.bottomsheet;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solnorix.wlresources.R;

/**
 * Simple list adapter for showing items, with a single chosen.
 */
class Adapter<T extends SheetItems.TitledItem> extends RecyclerView.Adapter<Adapter.ItemViewHolder> {

    /**
     * Shared with the caller: its items list is read on every bind, and its pendingItems list is
     * written on every tap.
     */
    final BottomSheetParams<T> model;

    public Adapter(BottomSheetParams<T> model) {
        this.model = model;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public ItemViewHolder newViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hcb_bottom_sheet_item, parent, false);
        return new ItemViewHolder(view);
    }

    /**
     * Keeps at most one pending item: tapping row 2 after row 0 leaves pendingItems holding only
     * items[2].
     */
    void selectItem(int position) {
        model.pendingItems.clear();
        model.pendingItems.add(model.items.get(position));
    }

    public void bindItem(final ItemViewHolder holder, final int position) {
        holder.title.setText(model.items.get(position).getTitle());

        // The position is captured when the row is bound, so the listener reports the index the
        // row had at its last bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectItem(position);
                // The listener is optional; pendingItems is already updated when it runs, so it
                // can read the new selection.
                if (model.itemListener != null) {
                    model.itemListener.onIndexSelected(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return model.items.size();
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {

        public TextView title;

        public ItemViewHolder(View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.hcb_bottom_sheet_item_title);
        }
    }

}
