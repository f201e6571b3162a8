/*
 * Shows titled items with a check icon on each row and lets any number of them be toggled on. A
 * boolean array parallel to model.items holds the checked state. Each toggle rebuilds
 * model.pendingItems from that array, asks RecyclerView to rebind the row and then passes the new
 * state to model.toggleListener. When the model supplies checkedItems, that array is used
 * directly, so toggles are written into it.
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
 * Simple list adapter for showing items, with multiple chosen.
 */
class AdapterMultiChoice<T extends SheetItems.TitledItem> extends RecyclerView.Adapter<AdapterMultiChoice.MultiChoiceViewHolder> {

    final BottomSheetParams<T> model;
    /**
     * Indexed like model.items; bindItem and onClick read checked[position] for each shown row.
     */
    boolean[] checked;

    public AdapterMultiChoice(BottomSheetParams<T> model) {
        this.model = model;

        // The caller's preset state is kept, and pendingItems is built from it at once, so
        // preselected items count before any tap.
        if (model.checkedItems != null) {
            checked = model.checkedItems;
            updateSelection();
        } else {
            // Without preset state every row starts unchecked, and pendingItems is left as the
            // model holds it until the first toggle.
            checked = new boolean[this.model.items.size()];
        }
    }

    /**
     * Rebuilds the list instead of adding or removing single items, so the order follows the list:
     * with checked {true, false, true}, pendingItems becomes [items[0], items[2]] whatever order
     * the taps came in.
     */
    private void updateSelection() {
        model.pendingItems.clear();
        for (int i = 0; i < checked.length; ++i) {
            if (checked[i]) {
                model.pendingItems.add(model.items.get(i));
            }
        }
    }

    @Override
    public MultiChoiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(MultiChoiceViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public MultiChoiceViewHolder newViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hcb_bottom_sheet_choice_item, parent, false);
        return new MultiChoiceViewHolder(view);
    }

    public void bindItem(final MultiChoiceViewHolder holder, final int position) {
        holder.title.setText(model.items.get(position).getTitle());
        // INVISIBLE rather than GONE keeps the icon's space, so the row layout does not shift when
        // it is toggled.
        holder.icon.setVisibility(checked[position] ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the state at the bound position; a second tap on the same row undoes the
                // first.
                checked[position] = !checked[position];
                updateSelection();
                // update selected state
                notifyItemChanged(position);
                // The listener gets the state after the flip, for example true when the row has
                // just been checked.
                if (model.toggleListener != null) {
                    model.toggleListener.onToggle(position, checked[position]);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return model.items.size();
    }

    static class MultiChoiceViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public ImageView icon;

        public MultiChoiceViewHolder(View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.hcb_bottom_sheet_choice_title);
            icon = itemView.findViewById(R.id.hcb_bottom_sheet_choice_icon);
        }
    }

}
