/*
 * Inflates a header layout into itself, records the measured height of that layout, and starts
 * collapsed by giving itself a negative top padding of that height. reset() sets the padding back
 * to zero to show the header, and hide() collapses it again. startLoading and stopLoading drive
 * the frame animation held in the arrow image's background.
 */
package com.solnorix.plugin.gasstation.module.gasstation.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solnorix.phantom.plugin.gasstationdriver.R;
import com.solnorix.swipemenulistview.MeasureUtils;

//下拉刷新头
public final class RefreshHeaderView extends LinearLayout implements RefreshHeader {

    private int headerHeight;
    private TextView tipsText;
    private final LayoutInflater inflater;
    private AnimationDrawable arrowAnimation;

    public RefreshHeaderView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        inflater = LayoutInflater.from(context);
        // initViews must run before hide(), because hide() reads the headerHeight that initViews
        // records.
        initViews();
        MeasureUtils.measureView(this);
        hide();
    }

    private void initViews() {
        @SuppressLint("InflateParams") LinearLayout container = (LinearLayout) inflater.inflate(R.layout.view_listview_head, null);
        ImageView arrowImageView = container.findViewById(R.id.head_arrowImageView);
        arrowImageView.setMinimumWidth(70);
        arrowImageView.setMinimumHeight(50);
        tipsText = container.findViewById(R.id.head_tipsTextView);
        MeasureUtils.measureView(container);
        headerHeight = container.getMeasuredHeight();
        // The arrow image's background must be an AnimationDrawable; any other drawable makes this
        // cast throw.
        arrowAnimation = (AnimationDrawable) arrowImageView.getBackground();
        container.invalidate();
        addView(container);
    }

    @Override
    public void startLoading() {
        arrowAnimation.start();
    }

    @Override
    public void setTips(String text) {
        tipsText.setText(text);
    }

    @Override
    public void stopLoading() {
        arrowAnimation.stop();
    }

    @Override
    public void reset() {
        setPadding(0, 0, 0, 0);
    }

    public void hide() {
        // A top padding of minus the content height, for example -60 for a 60-pixel header, pushes
        // the whole header above its own top edge.
        setPadding(0, headerHeight * -1, 0, 0);
    }

    @Override
    public View getView() {
        return this;
    }

    @SuppressWarnings("unused")
    public void setTipsTextColor(int color) {
        tipsText.setTextColor(color);
    }
}
