/*
 * Renders FilterQuick items as a single-choice row of check boxes inside a horizontal scroll view
 * and reports taps to a listener. setItems either hides the scroll view for an empty list or
 * rebuilds the container through renderItems, which also stores the list that markChecked later
 * rewrites. Each box carries its FilterQuick as its tag, so onClick can uncheck the other boxes,
 * sync every item's isCheck to the tapped item's code, and pass both to the listener.
 */
package com.solnorix.plugin.gasstation.widget;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.solnorix.phantom.plugin.gasstationdriver.R;
import com.solnorix.plugin.gasstation.module.gasstation.station.filter.FilterQuick;
import com.solnorix.utils.Logger;
import com.solnorix.utils.collections.CollectionUtils;
import com.solnorix.utils.string.StringUtils;

import java.util.List;
import com.blankj.utilcode.util.SizeUtils;

public class FilterQuickHelper implements View.OnClickListener {

    private final LinearLayout container;
    private final HorizontalScrollView scrollView;
    private OnQuickFilterClickListener listener;
    private List<FilterQuick> quicks;

    public FilterQuickHelper(
            HorizontalScrollView scrollView,
            LinearLayout container
    ) {
        this.scrollView = scrollView;
        this.container = container;
    }

    /**
     * Sets isCheck true on each item whose code equals src.code ignoring case and false on the
     * rest. A null src or an empty code clears every flag, and items that share a code are all
     * marked. Needs quicks from an earlier renderItems.
     */
    private List<FilterQuick> markChecked(FilterQuick src) {
        for (FilterQuick temp : quicks) {
            temp.isCheck = null != src && StringUtils.isNotEmpty(src.code) && StringUtils.isNotEmpty(temp.code) && src.code.equalsIgnoreCase(temp.code);
        }
        return quicks;
    }

    private void renderItems(LinearLayout container, List<FilterQuick> quicks, boolean isEnterprise) {
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        // Old boxes are removed even for an empty list, but this.quicks then keeps the previous
        // list.
        container.removeAllViews();
        if (CollectionUtils.isEmpty(quicks)) {
            return;
        }
        this.quicks = quicks;
        Resources resources = container.getContext().getResources();
        for (FilterQuick quick : quicks) {
            // Inflated without a parent, so the params built below set the 24dp height.
            CheckBox checkBox = (CheckBox) inflater.inflate(R.layout.gas_quick_filter_item, null);
            checkBox.setBackgroundResource(isEnterprise ? R.drawable.bg_quick_item_enterprise : R.drawable.bg_quick_item);
            checkBox.setTextColor(resources.getColorStateList(isEnterprise ? R.color.filter_quick_text_color_enterprise : R.color.filter_quick_text_color));
            checkBox.setText(quick.name);
            checkBox.setTag(quick);
            checkBox.setChecked(quick.isCheck);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    SizeUtils.dp2px(24.0F));
            container.addView(checkBox, params);
            checkBox.setOnClickListener(this);
        }
    }

    public void setOnQuickClickListener(OnQuickFilterClickListener listener) {
        this.listener = listener;
    }

    public void setItems(List<FilterQuick> quicks, boolean isEnterprise) {
        if (CollectionUtils.isEmpty(quicks)) {
            // Only the scroll view is hidden; the container keeps whatever boxes it already held.
            scrollView.setVisibility(View.GONE);
        } else {
            Logger.debug("=====QUICK===", "setQuickItemView");
            renderItems(container, quicks, isEnterprise);
            scrollView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View buttonView) {
        CheckBox checkBox = (CheckBox) buttonView;
        FilterQuick checked = null;
        // A check box has already toggled itself when its click listener runs, so this is the new
        // state. Tapping the selected box unchecks it: checked stays null, markChecked clears
        // every flag, and the listener still gets that box's item as its first argument.
        if (checkBox.isChecked()) {
            checked = (FilterQuick) checkBox.getTag();
            checked.isCheck = true;
            buttonView.setTag(checked);
            for (int m = 0; m < container.getChildCount(); m++) {
                Logger.debug("=====QUICK===", "修改其他按钮选中状态");
                CheckBox cb = (CheckBox) container.getChildAt(m);
                if (!cb.equals(buttonView)) {
                    // setChecked does not fire the click listener, so unchecking the other boxes
                    // does not re-enter onClick.
                    cb.setChecked(false);
                }
            }
        }

        if (null != listener) {
            listener.onQuickSelected((FilterQuick) checkBox.getTag(), markChecked(checked));
        }
    }

    public interface OnQuickFilterClickListener {
        void onQuickSelected(FilterQuick selectedSrc, List<FilterQuick> showQuick);
    }
}
