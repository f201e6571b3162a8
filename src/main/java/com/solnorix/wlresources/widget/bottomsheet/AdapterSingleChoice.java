/*
 * Shows titled items with a check icon on at most one row, and keeps model.pendingItems holding
 * that row's item. The selected index starts from model.checkedIndex, and applySelection copies it
 * into pendingItems only when it lies inside the list. A tap moves the index and updates
 * pendingItems. It then asks RecyclerView to rebind the old and the new row so the icon moves, and
 * finally calls model.itemCallback with the new index.
 */
package com.solnorix.wlresources.widget.bottomsheet;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solnorix.wlresources.R;

/**
 * Simple list adapter for showing items, with a single chosen.
 */
class AdapterSingleChoice<T extends SheetItems.TitledItem> extends RecyclerView.Adapter<AdapterSingleChoice.SingleChoiceViewHolder> {

    final BottomSheetParams<T> model;
    /**
     * Row showing the check icon; if checkedIndex is out of range it starts outside 0..size-1, and
     * then no row shows the icon.
     */
    int selectedIndex;

    public AdapterSingleChoice(BottomSheetParams<T> model) {
        this.model = model;
        selectedIndex = model.checkedIndex;
        applySelection();
    }

    /**
     * The range check makes an out-of-range index a no-op: with 3 items, an index of 3 or -1
     * leaves pendingItems as it was, while 1 replaces it with items[1].
     */
    private void applySelection() {
        if (selectedIndex >= 0 && selectedIndex < model.items.size()) {
            model.pendingItems.clear();
            model.pendingItems.add(model.items.get(selectedIndex));
        }
    }

    @Override
    public SingleChoiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(SingleChoiceViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public SingleChoiceViewHolder newViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hcb_bottom_sheet_choice_item, parent, false);
        return new SingleChoiceViewHolder(view);
    }

    public void bindItem(SingleChoiceViewHolder holder, final int position) {
        holder.title.setText(model.items.get(position).getTitle());
        // Compares against the field at bind time, so rows rebound after a tap pick up the new
        // selection.
        holder.icon.setVisibility(selectedIndex == position ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The old index is kept so that its row can be rebound and lose its icon.
                int lastIndex = selectedIndex;
                selectedIndex = position;
                applySelection();
                // update selected state
                notifyItemChanged(lastIndex);
                notifyItemChanged(selectedIndex);
                // The callback is optional and runs after both rows have been marked changed.
                if (model.itemCallback != null) {
                    model.itemCallback.onIndexSelected(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return model.items.size();
    }

    static class SingleChoiceViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public ImageView icon;

        public SingleChoiceViewHolder(View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.hcb_bottom_sheet_choice_title);
            icon = itemView.findViewById(R.id.hcb_bottom_sheet_choice_icon);
        }
    }

}
