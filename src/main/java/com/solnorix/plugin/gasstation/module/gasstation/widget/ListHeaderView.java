/*
 * Pull-to-refresh header for a list. It inflates a layout with an arrow image and tips text and
 * measures that layout once to learn its height. It hides itself by setting a negative top padding
 * equal to that height. reset sets the padding to zero to show the whole header, and startLoading
 * and stopLoading run the arrow background's frame animation.
 */
package com.solnorix.plugin.gasstation.module.gasstation.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solnorix.phantom.plugin.gasstationdriver.R;
import com.solnorix.swipemenulistview.MeasureUtils;

public final class ListHeaderView extends LinearLayout implements RefreshHeader {

    private final LayoutInflater inflater;
    /**
     * For example, a 120 px header gets a top padding of -120 in hideHeader, which pulls it fully
     * above the list top.
     */
    private int headerHeight;
    private TextView tipsText;
    private AnimationDrawable arrowAnimation;

    public ListHeaderView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        inflater = LayoutInflater.from(context);
        initLayout();
        MeasureUtils.measureView(this);
        hideHeader();
    }

    private void initLayout() {
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.view_listview_head, null);
        ImageView arrowImage = layout.findViewById(R.id.head_arrowImageView);
        arrowImage.setMinimumWidth(70);
        arrowImage.setMinimumHeight(50);
        tipsText = layout.findViewById(R.id.head_tipsTextView);
        MeasureUtils.measureView(layout);
        headerHeight = layout.getMeasuredHeight();
        // The cast requires the layout to give the arrow an AnimationDrawable background; any
        // other drawable throws ClassCastException here.
        arrowAnimation = (AnimationDrawable) arrowImage.getBackground();
        layout.invalidate();
        addView(layout);
    }

    @Override
    public void startLoading() {
        arrowAnimation.start();
    }

    @Override
    public void setTips(String tips) {
        tipsText.setText(tips);
    }

    @Override
    public void stopLoading() {
        arrowAnimation.stop();
    }

    @Override
    public void reset() {
        // Zero padding undoes hideHeader and shows the full header.
        setPadding(0, 0, 0, 0);
    }

    public void hideHeader() {
        setPadding(0, headerHeight * (-1), 0, 0);
    }

    @Override
    public View getView() {
        return this;
    }

    public void setTipsTextColor(int color) {
        tipsText.setTextColor(color);
    }
}
