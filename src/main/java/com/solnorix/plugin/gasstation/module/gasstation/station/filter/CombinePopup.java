/*
 * Shows a full-width drop-down panel where the user edits filters on copies and writes them back
 * only on confirm. setFilters must run before showing: it keeps the caller's list, builds one
 * working copy per filter in the same order, lists the type 1 copies through FilterAdapter and
 * hands an oil card copy to the chip. Each row holds a ChoiceAdapter grid whose taps mark one
 * choice and pass it to that row's filter through ItemClickListener. Reset restores defaults on
 * the listed copies; Complete copies every working filter back by index, calls onConfirm and
 * dismisses.
 */
package com.solnorix.plugin.gasstation.module.gasstation.station.filter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solnorix.phantom.plugin.gasstationdriver.R;
import com.solnorix.refreshview.adapter.BasePaginationViewHolder;
import com.solnorix.uranus.common.adapter.BaseListAdapter;
import com.solnorix.utils.collections.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class CombinePopup extends PopupWindow implements View.OnClickListener {

    private ListView filtersList;
    /**
     * The caller's own list; commitFilters writes into these objects, so the caller sees edits
     * only after Complete.
     */
    private List<Filter> originalFilters;
    /**
     * One copy per entry of originalFilters at the same index; the grids and the chip edit these,
     * never the originals.
     */
    private List<Filter> workingFilters;
    private CombinePopupListener listener;
    private OilCardFilter oilCardFilter;
    private View oilCardContainer;
    private TextView oilCardView;
    /**
     * When true, the chip ignores taps and reset leaves the oil card filter as it is.
     */
    private boolean oilCardLocked;

    /**
     * Built in the constructor so setFilters can fill it before any view exists; initView attaches
     * it on first show.
     */
    private final FilterAdapter adapter;
    private final Context context;

    public CombinePopup(Context context) {
        super(context);
        this.context = context;
        adapter = new FilterAdapter(this.context);
    }

    /**
     * Builds the view lazily on first show; filtersList doubles as the built flag, so later shows
     * reuse the same view and listeners.
     */
    private void initView() {
        if (filtersList != null) {
            return;
        }

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        View view = View.inflate(context, R.layout.popup_gs_filters, null);
        oilCardContainer = view.findViewById(R.id.ll_filter_oil_card);
        filtersList = view.findViewById(R.id.lv_filters);
        filtersList.setAdapter(adapter);

        oilCardView = view.findViewById(R.id.tv_oil_card_choice);
        oilCardView.setText(R.string.gs_oil_card);
        // Toggles the choice on the working oil card copy and mirrors it in the chip's selected
        // state; updateOilCardView hides the container when there is no copy.
        oilCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (oilCardLocked) {
                    return;
                }

                if (oilCardFilter.isOilCardChosen()) {
                    oilCardFilter.clearChosen();
                    oilCardView.setSelected(false);
                } else {
                    oilCardFilter.chooseOilCard();
                    oilCardView.setSelected(true);
                }
            }
        });

        view.findViewById(R.id.tv_complete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Commit comes before onConfirm so the listener reads the updated originals.
                commitFilters();
                if (listener != null) {
                    listener.onConfirm();
                }
                dismiss();
            }
        });

        view.findViewById(R.id.tv_reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reset();
            }
        });

        // Clicks on the root reach onClick, which dismisses only for the ll_popup id.
        view.setOnClickListener(this);

        setContentView(view);
        // Focusable with outside touch lets a tap outside the window dismiss it; the colour
        // drawable becomes the panel's backdrop.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(context.getResources().getDrawable(R.color.color_a0000000));
    }

    /**
     * 控制Popup在越过屏幕显示
     */
    private void adjustHeight(View view, int yOff) {
        // Below API 24 the height stays MATCH_PARENT from initView. Example: screen 1920 px,
        // anchor bottom at 400, yOff 0 gives 1520 px, so the panel ends at the screen bottom.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            Rect rect = new Rect();
            view.getGlobalVisibleRect(rect);
            setHeight(view.getResources().getDisplayMetrics().heightPixels - rect.bottom - yOff);
        }
    }

    /**
     * Resets a working filter only if its key exists among the originals. chosenValue and display
     * take the default choice; with no default they are cleared.
     */
    private void applyDefaults(Filter flt) {
        for (Filter srcFilter : originalFilters) {
            if (!srcFilter.key.equals(flt.key)) {
                continue;
            }

            flt.choose(null);
            flt.data = null;
            // Every choice is re-marked, so an earlier tap is undone; if several choices are
            // defaults, the last one sets chosenValue and display.
            for (Filter.Choice choice : flt.choices) {
                choice.isChosen = choice.isDefaultValue();
                if (choice.isChosen) {
                    flt.chosenValue = choice.code;
                    flt.display = choice.name;
                }
            }
            break;
        }
    }

    private void updateOilCardView() {
        // Runs before each show so the chip follows the latest setFilters; without an oil card
        // copy the container is hidden.
        oilCardContainer.setVisibility(oilCardFilter == null ? View.GONE : View.VISIBLE);
        if (oilCardFilter != null) {
            oilCardView.setSelected(oilCardFilter.isOilCardChosen());
        }
    }

    private void reset() {
        // The oil card is handled here because it reaches the adapter only when its type is 1.
        if (oilCardFilter != null && !oilCardLocked) {
            oilCardFilter.clearChosen();
            oilCardView.setSelected(false);
        }

        // Only the listed copies are reset; copies held only in workingFilters keep their state.
        List<Filter> flts = adapter.getItems();
        if (CollectionUtils.isEmpty(flts)) {
            return;
        }

        for (Filter flt : flts) {
            if (flt instanceof OilCardFilter && oilCardLocked) {
                continue;
            }

            // A filter without choices has no default to restore.
            if (flt.choices == null) {
                continue;
            }

            applyDefaults(flt);
        }
        // Redraws every row so the grids pick up the new isChosen flags.
        adapter.notifyDataSetChanged();
    }

    /**
     * Writes the edited copies back into the caller's filters.
     */
    private void commitFilters() {
        // Sizes match whenever both lists come from one setFilters call, since each source filter
        // adds exactly one copy in order; index i in both lists then names the same filter.
        if (workingFilters == null || originalFilters == null || workingFilters.size() != originalFilters.size()) {
            return;
        }

        for (int i = 0; i < workingFilters.size(); i++) {
            originalFilters.get(i).copyFilter(workingFilters.get(i));
        }
    }

    public void show(final View anchor) {
        // An anchor not yet laid out has height 0; posting waits for a layout pass so adjustHeight
        // reads real bounds.
        if (anchor != null && anchor.getHeight() <= 0) {
            anchor.post(new Runnable() {
                @Override
                public void run() {
                    showAsDropDown(anchor);
                }
            });
        } else {
            showAsDropDown(anchor);
        }
    }

    /**
     * An empty or null list keeps the previous state. Only type 1 filters go to the list. The oil
     * card copy drives the chip, and other filters are copied but not shown. The type check runs first, so
     * an oil card filter of type 1 is listed.
     */
    public void setFilters(List<Filter> finalFts, CombinePopupListener listener) {
        if (CollectionUtils.isEmpty(finalFts)) {
            return;
        }

        originalFilters = finalFts;
        workingFilters = new ArrayList<>(finalFts.size());
        List<Filter> tmp = new ArrayList<>(finalFts.size());
        // Cleared so a list without an oil card hides a chip left over from an earlier call.
        oilCardFilter = null;

        for (Filter filter : finalFts) {
            if (filter.type == 1) {
                Filter copyFlt = new Filter(filter);
                workingFilters.add(copyFlt);
                tmp.add(copyFlt);
            } else if (filter instanceof OilCardFilter) {
                OilCardFilter copyFlt = new OilCardFilter((OilCardFilter) filter);
                workingFilters.add(copyFlt);
                oilCardFilter = (OilCardFilter) copyFlt;
            } else {
                workingFilters.add(new Filter(filter));
            }
        }
        // The adapter gets only the type 1 copies; workingFilters keeps every copy for commit.
        adapter.setItems(tmp);
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_popup) {
            dismiss();
        }
    }

    @Override
    public void showAsDropDown(View anchor) {
        showAsDropDown(anchor, 0, 0);
    }

    @Override
    public void showAsDropDown(View anchor, int xOff, int yOff) {
        showAsDropDown(anchor, xOff, yOff, Gravity.TOP | Gravity.START);
    }

    @Override
    public void showAsDropDown(View anchor, int xOff, int yOff, int gravity) {
        // initView must come first, since updateOilCardView touches its views.
        initView();
        adjustHeight(anchor, yOff);
        updateOilCardView();
        // The gravity overload exists from API 19; older versions drop the gravity argument.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            super.showAsDropDown(anchor, xOff, yOff, gravity);
        } else {
            super.showAsDropDown(anchor, xOff, yOff);
        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // No height adjustment here; the last height set stays.
        initView();
        updateOilCardView();
        super.showAtLocation(parent, gravity, x, y);
    }

    /**
     * One row per listed filter: a title and a grid of that filter's choices.
     */
    private static class FilterAdapter extends BaseListAdapter<Filter> {

        FilterAdapter(Context context) {
            super(context, null);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FilterHolder holder;
            View itemView;
            // Recycled rows keep their holder in the tag, so the grid adapter and click listener
            // are built once per row view.
            if (convertView == null) {
                itemView = LayoutInflater.from(context).inflate(R.layout.popup_gs_filter_item, parent, false);
                holder = new FilterHolder(itemView);
                itemView.setTag(holder);
            } else {
                itemView = convertView;
                holder = (FilterHolder) itemView.getTag();
            }

            // Spacers pad only the first and last rows; with one filter both show.
            holder.spaceTop.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            holder.spaceBottom.setVisibility(position == getCount() - 1 ? View.VISIBLE : View.GONE);

            Filter flt = getItem(position);
            holder.title.setText(flt.name);

            // Rebinding choices and filter on every call keeps a recycled row from editing the
            // filter it showed before.
            holder.choiceAdapter.setItems(flt.choices);
            holder.itemClickListener.setFilter(flt);

            return itemView;
        }

        private static class FilterHolder extends BasePaginationViewHolder {
            final TextView title;
            final GridView choicesGrid;
            final ChoiceAdapter choiceAdapter;
            final ItemClickListener itemClickListener;
            final View spaceTop;
            final View spaceBottom;

            FilterHolder(View view) {
                title = view.findViewById(R.id.tv_filter_title);
                choicesGrid = view.findViewById(R.id.gv_choices);
                choiceAdapter = new ChoiceAdapter(view.getContext());
                spaceTop = view.findViewById(R.id.v_space_top);
                spaceBottom = view.findViewById(R.id.v_space_bottom);
                choicesGrid.setAdapter(choiceAdapter);
                // The listener wraps this row's ChoiceAdapter so it can resolve a tapped position
                // to a Choice.
                itemClickListener = new ItemClickListener(choiceAdapter);
                choiceAdapter.setOnItemClickListener(itemClickListener);
            }
        }

        /**
         * Forwards a tapped choice to the filter currently bound to the row.
         */
        private static class ItemClickListener implements AdapterView.OnItemClickListener {
            private final ChoiceAdapter choiceAdapter;
            private Filter filter;

            ItemClickListener(ChoiceAdapter adapter) {
                choiceAdapter = adapter;
            }

            void setFilter(Filter f) {
                filter = f;
            }

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Filter.Choice choice = choiceAdapter.getItem(position);
                // ChoiceAdapter calls this after chooseOnly has marked the tapped choice, so the
                // filter receives that choice; an unmarked choice passes null.
                filter.choose(choice.isChosen ? choice : null);
            }
        }
    }

    /**
     * Grid of one filter's choices with single selection; the chosen one gets the accent colour
     * and the selected background.
     */
    private static class ChoiceAdapter extends BaseListAdapter<Filter.Choice> {
        private AdapterView.OnItemClickListener itemClickListener;
        private final int chosenColor;
        private final ColorStateList normalColor;

        ChoiceAdapter(Context context) {
            super(context, new ArrayList<Filter.Choice>());
            chosenColor = context.getResources().getColor(R.color.color_f76a19);
            normalColor = context.getResources().getColorStateList(R.color.filter_text_color);
        }

        /**
         * Marks idx chosen and every other choice not, so at most one stays selected. Example:
         * three choices and idx 1 give false, true, false.
         */
        private void chooseOnly(int idx) {
            if (idx < 0 || idx > getCount()) {
                return;
            }

            for (int i = 0; i < getItems().size(); i++) {
                Filter.Choice choice = getItem(i);
                choice.isChosen = i == idx;
            }
        }

        public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
            itemClickListener = listener;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final TextView label;
            // The inflated layout's root must be a TextView, since it is cast below; any other
            // recycled view is replaced.
            if (!(convertView instanceof TextView)) {
                convertView = LayoutInflater.from(context).inflate(R.layout.popup_gs_filter_choice_item, parent, false);
            }
            label = (TextView) convertView;

            Filter.Choice choice = getItem(position);
            label.setText(choice.name);

            if (choice.isChosen) {
                label.setTextColor(chosenColor);
                label.setBackgroundResource(R.drawable.bg_filter_selected);
            } else {
                label.setTextColor(normalColor);
                label.setBackgroundResource(R.drawable.filter_btn_bg);
            }

            // A new listener per bind captures this row's position.
            label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selection and redraw happen before forwarding, so the listener sees isChosen
                    // already set; it gets a null parent and the position as id.
                    chooseOnly(position);
                    notifyDataSetChanged();
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(null, label, position, position);
                    }
                }
            });

            return convertView;
        }
    }

    /**
     * Called after Complete, once the edits are in the caller's filters.
     */
    public interface CombinePopupListener {
        void onConfirm();
    }

}
