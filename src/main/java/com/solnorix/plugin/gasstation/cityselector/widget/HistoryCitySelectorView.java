/*
 * Shows up to three recently picked regions as tappable labels backed by a RegionHistory.
 * initHistory must run before the view is used: it loads the stored list and renders it, and
 * getLastHistory reads the history without a null check. A tap passes the region to the
 * HistorySelectedListener, then setSelectCity moves it to the front, saves it and re-renders.
 */
package com.solnorix.plugin.gasstation.cityselector.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solnorix.host.region.Region;
import com.solnorix.phantom.plugin.gasstationdriver.R;
import com.solnorix.plugin.gasstation.cityselector.history.RegionHistory;
import com.solnorix.utils.collections.CollectionUtils;

import java.util.List;

public class HistoryCitySelectorView extends LinearLayout {

    private RegionHistory history;

    private TextView firstView;

    private TextView secondView;

    private TextView thirdView;

    private HistorySelectedListener listener;

    public HistoryCitySelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        setClickListeners();
    }

    private void refreshItems() {
        // An empty or missing list hides the whole strip; otherwise the first three entries are
        // bound in order.
        final List<Region> cities = history.recentRegions;

        if (CollectionUtils.isEmpty(cities)) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);

            int size = cities.size() > 3 ? 3 : cities.size();

            for (int i = 0; i < size; i++) {
                Region item = cities.get(i);
                bindItem(i, item);
            }
        }
    }

    private void bindItem(int i, Region item) {
        TextView view = null;
        // Each index shows its own label and hides those after it, so binding items 0 to n-1
        // leaves exactly n labels visible. For example, with two items, index 0 hides the second
        // and third labels, then index 1 shows the second.
        if (i == 0) {
            firstView.setVisibility(VISIBLE);
            secondView.setVisibility(GONE);
            thirdView.setVisibility(GONE);
            view = firstView;
        }

        if (i == 1) {
            secondView.setVisibility(VISIBLE);
            thirdView.setVisibility(GONE);
            view = secondView;
        }

        if (i == 2 ) {
            thirdView.setVisibility(VISIBLE);
            view = thirdView;
        }

        if (null == view || null == item) {
            return;
        }

        view.setText(item.name);
        // The Region is stored as the tag so onItemClicked can read it back.
        view.setTag(item);
    }

    private void onItemClicked(View view) {
        Region region = (Region) view.getTag();
        if (region != null) {
            if (listener != null) {
                listener.onHistoryRegionSelected(region);
            }
            // The listener is called before the tapped region is moved to the front and saved.
            setSelectCity(region);
        }
    }

    private void initViews() {
        setOrientation(HORIZONTAL);
        LayoutInflater.from(getContext()).inflate(R.layout.view_history_city_select, this, true);
        firstView = findViewById(R.id.tv_city1);
        secondView = findViewById(R.id.tv_city2);
        thirdView = findViewById(R.id.tv_city3);
    }


    private void setClickListeners() {
        firstView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClicked(v);
            }
        });

        secondView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClicked(v);
            }
        });

        thirdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClicked(v);
            }
        });
    }

    public void initHistory(boolean ignoreFilterCondition) {
        // Passing true drops FilterRegion entries from the loaded list before it is shown.
        history = new RegionHistory(ignoreFilterCondition);
        refreshItems();
    }

    public Region getLastHistory() {
        // Returns the most recent pick, or null when the list is empty; history must already be
        // set by initHistory.
        return CollectionUtils.isEmpty(history.recentRegions) ? null
                : history.recentRegions.get(0);
    }

    public void setOnHistorySelectedListener(HistorySelectedListener listener) {
        this.listener = listener;
    }

    public void setSelectCity(Region region) {
        if (history == null) {
            // Before initHistory there is no history to add to, so the strip is hidden and the
            // pick is not recorded.
            setVisibility(GONE);
            return;
        }

        if (null == region) {
            return;
        }

        history.addRecent(region);
        refreshItems();
    }

    interface HistorySelectedListener {
        void onHistoryRegionSelected(Region city);
    }
}
