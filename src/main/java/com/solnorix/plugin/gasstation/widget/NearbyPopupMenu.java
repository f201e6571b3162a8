/*
 * Shows a full-width drop-down list of strings below an anchor view over a dimmed backdrop, with
 * one row highlighted as selected. Callers bind rows through setData, which hands them to the
 * nested adapter, and then call show, which measures the room left under the anchor, caps the list
 * height to it and opens the window. A row tap travels from the adapter's row listener to this
 * popup's onItemClick, which forwards it to the caller's listener and dismisses. Tapping the
 * backdrop also dismisses.
 */
package com.solnorix.plugin.gasstation.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ScreenUtils;
import com.solnorix.phantom.plugin.gasstationdriver.R;
import com.solnorix.uranus.common.adapter.BaseListAdapter;

import java.util.ArrayList;
import java.util.List;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.SizeUtils;

public class NearbyPopupMenu extends PopupWindow implements View.OnClickListener, AdapterView.OnItemClickListener {

    private final Context context;
    private final PopupMenuAdapter adapter;
    private ListView listView;
    /**
     * The caller's listener. It may stay null, in which case a row tap only dismisses the popup.
     */
    private AdapterView.OnItemClickListener onItemClickListener;
    private int popupHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

    public NearbyPopupMenu(Context context) {
        super(context);
        this.context = context;
        this.adapter = new PopupMenuAdapter(this.context);
        this.adapter.setItemClickListener(this);
        initView();
    }

    private void initView() {
        // The height starts as WRAP_CONTENT and is replaced by a measured value each time
        // show runs.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(popupHeight);
        View view = View.inflate(context, R.layout.popup_menu, null);
        listView = view.findViewById(R.id.lv_menu);
        listView.setAdapter(adapter);
        view.setOnClickListener(this);
        setContentView(view);
        // Being focusable and outside-touchable lets a touch outside the window or the back key
        // close it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(context.getResources().getDrawable(
            R.color.color_a0000000));
    }

    private void updateHeight() {
        // Each row counts as 48 before conversion, so 3 items give 144 dp. The result is then
        // capped to popupHeight.
        int menuHeight = SizeUtils.dp2px(48 * adapter.getCount());
        // Until show has run, popupHeight is WRAP_CONTENT (-2). Any positive height exceeds
        // it, so the list falls back to wrap-content.
        menuHeight = menuHeight > popupHeight ? popupHeight : menuHeight;
        listView.getLayoutParams().height = menuHeight;
        listView.requestLayout();
    }

    /**
     * The available height is the screen height minus the bottom of the anchor's visible rectangle
     * minus the navigation bar. With a 2000 px screen, an anchor ending at 300 and a 120 px bar,
     * popupHeight becomes 1580 and the list is then capped to it.
     */
    private void adjustHeight(View anchor) {
        Rect rect = new Rect();
        anchor.getGlobalVisibleRect(rect);
        popupHeight = ScreenUtils.getScreenHeight() - rect.bottom - BarUtils.getNavBarHeight();
        setHeight(popupHeight);
        updateHeight();
    }

    public NearbyPopupMenu setData(List<String> data, int selectedPosition) {
        // This uses the item count bound before this call. show re-caps the height after the
        // new items are bound.
        updateHeight();
        adapter.bindData(data, selectedPosition);
        return this;
    }

    /**
     * adjustHeight must run before showAsDropDown so the window opens with the measured height
     * rather than the earlier one.
     */
    public void show(View anchor) {
        adjustHeight(anchor);
        showAsDropDown(anchor);
    }

    public void setOnItemClickListener(
        AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onClick(View v) {
        // The listener is registered only on the inflated content root, so this dismisses on
        // backdrop taps when that root carries this id.
        if (v.getId() == R.id.ll_popup_menu) {
            dismiss();
        }
    }

    /**
     * Reached from the adapter's row listeners with a null parent and the row position as id. The
     * popup closes after forwarding, whether or not a caller listener is set.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (this.onItemClickListener != null) {
            this.onItemClickListener.onItemClick(parent, view, position, id);
        }
        dismiss();
    }

    /**
     * Renders each string as a row. The row at selectedPosition gets a fixed color and the rest
     * get a color state list, and the divider under the last row is hidden.
     */
    private static class PopupMenuAdapter extends BaseListAdapter<String> {

        private final int selectedTextColor;
        private final ColorStateList textColors;
        private AdapterView.OnItemClickListener itemClickListener;
        private int selectedPosition;

        private void setItemClickListener(
            AdapterView.OnItemClickListener listener) {
            itemClickListener = listener;
        }

        PopupMenuAdapter(Context context) {
            super(context, new ArrayList<String>());
            this.textColors = context.getResources().getColorStateList(R.color.filter_text_color);
            this.selectedTextColor = context.getResources().getColor(R.color.color_f76a19);
        }

        /**
         * A selectedPosition that matches no row, such as -1, leaves every row in the normal
         * colors.
         */
        void bindData(List<String> data, int selectedPosition) {
            this.selectedPosition = selectedPosition;
            this.setItems(data);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            PopupMenuItemHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_popup_menu, parent, false);
                holder = new PopupMenuItemHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (PopupMenuItemHolder) convertView.getTag();
            }
            holder.titleView.setText(getItem(position));
            if (selectedPosition == position) {
                holder.titleView.setTextColor(selectedTextColor);
            } else {
                holder.titleView.setTextColor(textColors);
            }
            // With 3 items, rows 0 and 1 show a divider and row 2 does not.
            holder.dividerView.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
            // A new listener is attached on every call so that a recycled row reports its current
            // position, not the one it was first built for.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(null, holder.itemView, position, position);
                    }
                }
            });
            return convertView;
        }

        /**
         * Holds the title and divider lookups. It is kept as the row's tag so recycled rows skip
         * findViewById.
         */
        private static class PopupMenuItemHolder extends RecyclerView.ViewHolder {
            TextView titleView;
            View dividerView;

            PopupMenuItemHolder(View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.tv_title);
                dividerView = itemView.findViewById(R.id.divider);
            }
        }
    }

}
