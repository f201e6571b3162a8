/*
 * Bottom-sheet dialog for choosing one of five navigation route preferences, coded 1 to 4, with
 * any other value meaning the recommended route. initialOption holds the committed choice and
 * selectedOption the pending one. Tapping an option only updates the pending value and the
 * highlight, while tv_finish commits it and notifies the listener if it changed. Every show resets
 * the pending value to the committed one, so taps followed by the close icon are dropped at the
 * next show.
 */
package com.solnorix.plugin.gasstation.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.solnorix.phantom.plugin.gasstationdriver.R;

/**
 * 导航路线偏好选择的底部弹窗
 */
public class PreferenceDialog extends Dialog implements
        View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private TextView recommendView, congestionView, chargesView,
            noHighwayView, highwayView;
    private OnPreferenceChangedListener listener;
    /**
     * Committed option: starts as the constructor argument and changes only when tv_finish is
     * tapped with a different pending option.
     */
    private int initialOption;
    /**
     * Pending option, drawn as highlighted; reset from initialOption in onCreate and in every
     * show.
     */
    private int selectedOption;

    public PreferenceDialog(Context context, int option) {
        super(context, R.style.BottomDialog);
        this.initialOption = option;
    }

    private void bindViews() {
        recommendView = ((TextView) findViewById(R.id.tv_mb_recommend));
        congestionView = ((TextView) findViewById(R.id.tv_avoid_congestion));
        chargesView = ((TextView) findViewById(R.id.tv_avoid_charges));
        noHighwayView = ((TextView) findViewById(R.id.tv_no_highway));
        highwayView = ((TextView) findViewById(R.id.tv_highway));
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.tv_finish).setOnClickListener(this);
        recommendView.setOnClickListener(this);
        congestionView.setOnClickListener(this);
        chargesView.setOnClickListener(this);
        noHighwayView.setOnClickListener(this);
        highwayView.setOnClickListener(this);
    }

    // 1: 躲避拥堵, 2: 避免收费, 3: 不走高速, 4: 高速优先, 其他: 推荐
    private void selectOption(int option) {
        clearSelection();
        TextView temp = null;
        switch (option) {
            case 1:
                temp = congestionView;
                break;
            case 2:
                temp = chargesView;
                break;
            case 3:
                temp = noHighwayView;
                break;
            case 4:
                temp = highwayView;
                break;
            default:
                temp = recommendView;
                break;
        }
        // Clearing first keeps exactly one option highlighted. The view fields are null until
        // bindViews runs, so this must come after it.
        temp.setSelected(true);
    }

    /**
     * Uses the same code mapping as selectOption, including the recommended default, so the label
     * matches the highlighted option.
     */
    private String getOptionLabel(int option) {
        String label;
        switch (option) {
            case 1:
                label = getContext().getString(R.string.gas_navi_preference_avoid_congestion);
                break;
            case 2:
                label = getContext().getString(R.string.gas_navi_preference_avoid_chagges);
                break;
            case 3:
                label = getContext().getString(R.string.gas_navi_preference_no_highway);
                break;
            case 4:
                label = getContext().getString(R.string.gas_navi_preference_highway);
                break;
            default:
                label = getContext().getString(R.string.gas_navi_preference_mb_recommend);
                break;
        }
        return label;
    }

    private void clearSelection() {
        recommendView.setSelected(false);
        congestionView.setSelected(false);
        chargesView.setSelected(false);
        noHighwayView.setSelected(false);
        highwayView.setSelected(false);
    }

    public void setOnPreferenceChangedListener(OnPreferenceChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.tv_avoid_congestion:
                selectedOption = 1;
                break;
            case R.id.tv_avoid_charges:
                selectedOption = 2;
                break;
            case R.id.tv_no_highway:
                selectedOption = 3;
                break;
            case R.id.tv_highway:
                selectedOption = 4;
                break;
            case R.id.tv_mb_recommend:
                selectedOption = -1;
                break;
        }
        selectOption(selectedOption);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                // Pending taps stay in selectedOption until the next show resets them.
                dismiss();
                break;
            case R.id.tv_finish:
                dismiss();
                // Codes are compared as numbers, so opening with 0 and tapping the recommended
                // option (-1) counts as a change and fires the listener, though both codes mean
                // the same route.
                if (initialOption == selectedOption) {
                    return;
                }
                initialOption = selectedOption;
                if (null != listener) {
                    // By now initialOption equals selectedOption, so every flag comes from the
                    // same code. For example, option 3 gives onSelected(3, false, true, false,
                    // false, no-highway label).
                    listener.onSelected(selectedOption,
                            1 == selectedOption,
                            3 == initialOption,
                            2 == initialOption,
                            4 == initialOption,
                            getOptionLabel(initialOption)
                    );
                }
                break;
            case R.id.tv_mb_recommend:
                selectedOption = -1;
                break;
            case R.id.tv_no_highway:
                selectedOption = 3;
                break;
            case R.id.tv_avoid_charges:
                selectedOption = 2;
                break;
            case R.id.tv_avoid_congestion:
                selectedOption = 1;
                break;
            case R.id.tv_highway:
                selectedOption = 4;
                break;
        }
        // Reached by every case except an unchanged finish, which returned above; option taps use
        // it to move the highlight.
        selectOption(selectedOption);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_preference);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        // Anchored to the bottom and stretched to full width, with the height following the
        // content.
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        selectedOption = initialOption;
        bindViews();
        selectOption(initialOption);
    }

    @Override
    public void show() {
        // On the first show, super.show runs onCreate, so the views are bound before this reset.
        // The reset then drops any pending choice left from the last time the dialog was open.
        super.show();
        selectedOption = initialOption;
        selectOption(selectedOption);
    }

    public interface OnPreferenceChangedListener {
        /**
         * pref is the committed code, and each of the four flags is true only for its own code, so
         * the recommended option gives all four false.
         */
        void onSelected(int pref, boolean avoidCongestion, boolean avoidHighway,
                        boolean avoidCharges, boolean highway, String prefLabel);
    }
}
