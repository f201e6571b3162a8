/*
 * Compound view that drives a province-then-city pick through a CitySelectAdapter grid.
 * setSelection must come first: it creates the adapter and simulates a tap on the province label,
 * which loads the province list at level 1. Grid taps come back through onSelect. A province
 * switches the grid to its cities at level 2, while a city, a municipality or the id -1 entry is
 * stored in selectedRegion and passed to the RegionPickListener.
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
import com.solnorix.plugin.gasstation.cityselector.CitySelection;
import com.solnorix.plugin.gasstation.cityselector.adapter.CitySelectAdapter;
import com.solnorix.uranus.common.osgi.OsgiServices;

import java.util.List;

/**
 * 城市选择网格视图.
 *
 */

public class CitySelectorView extends LinearLayout {

    private CitySelectAdapter adapter;

    private TextView provinceHintView;

    private TextView cityHintView;

    private TextView provinceView;

    private RegionsGridView gridCsv;

    /**
     * Shared with the adapter; null until setSelection is called.
     */
    private CitySelection selection;

    private RegionPickListener listener;

    /**
     * Read each time the province list loads, so setIncludeCountry has to be called before
     * setSelection to affect the first list.
     */
    private boolean includeCountry;

    public CitySelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        setClickListeners();
    }

    private void initViews() {
        setOrientation(VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.view_city_select, this, true);
        provinceHintView = findViewById(R.id.tv_please_select_provence);
        provinceView = findViewById(R.id.tv_provinces);
        cityHintView = findViewById(R.id.tv_citys);
        gridCsv = findViewById(R.id.gv_city_select);
    }

    /**
     * 单击选择省市.
     * @param region
     */
    private void selectProvinceOrCity(Region region) {
        if (null == region) {
            return;
        }

        // At level 1, a pick is final for id -1 or a municipality; a province opens its cities
        // instead, and any other region is ignored without notifying.
        if (region.id == -1 || selection.isMunicipality(region.id)) {
            //如果是直辖市，或"全部"则直接通知选择
            selection.selectedRegion = region;
            if (listener != null) {
                listener.onRegionChanged(region);
            }
        } else if (OsgiServices.regionService.isProvince(region.getId())) {
            //如果是省则更新省级,展示市级
            provinceView.setText(region.getName());
            provinceView.setVisibility(VISIBLE);
            provinceHintView.setVisibility(GONE);
            cityHintView.setVisibility(VISIBLE);
            selection.province = region;
            selection.city = null;
            // The province is stored as the current pick, but the listener is not told; only a
            // later level-2 tap or a final level-1 pick notifies it.
            selection.selectedRegion = region;
            cityHintView.setTag(true);
            showCities();
        }
    }

    private void setClickListeners() {
        provinceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null == selection) {
                    return;
                }
                // Tapping the province label returns the grid to the province list at level 1.
                showProvinces();
                cityHintView.setVisibility(GONE);
            }
        });
    }

    private void selectRegionAndNotify(Region region) {
        if (null == region) {
            return;
        }
        selection.selectedRegion = region;
        if (listener != null) {
            listener.onRegionChanged(region);
        }
    }

    /**
     * 更新省份列表.
     */
    private void showProvinces() {
        selection.level = 1;
        List<Region> data = selection.getProvinces(includeCountry);
        adapter.setData(data);
    }

    /**
     * 根据已经选择的省查看市
     */
    private void showCities() {
        if (null == selection) {
            return;
        }

        // The level stays unchanged when no valid province is held, so the grid keeps its previous
        // list.
        if (selection.isProvinceSelected()) {
            selection.level = 2;
            List<Region> data = selection.getCities(selection.province.getId());
            adapter.setData(data);
        }
    }

    public void onSelect(int level, Region region) {
        if (1 == level) {
            // 选择省市
            selectProvinceOrCity(region);
        } else if (2 == level) {
            // 选择区
            selectRegionAndNotify(region);
        }
    }


    public void setSelection(CitySelection selection) {
        this.selection = selection;
        adapter = new CitySelectAdapter(getContext(), null, this, this.selection);
        gridCsv.setAdapter(adapter);

        //默认选择省份
        provinceView.setVisibility(GONE);
        cityHintView.setVisibility(GONE);
        provinceHintView.setVisibility(VISIBLE);
        provinceView.setTag(true);
        // performClick runs the label's listener set in the constructor synchronously, so the
        // province grid is loaded before this method returns.
        provinceView.performClick();
    }

    public void setIncludeCountry(boolean includeCountry) {
        this.includeCountry = includeCountry;
    }

    public void setOnRegionSelectedListener(RegionPickListener listener) {
        this.listener = listener;
    }

    public void setSelectedRegion(Region region) {
        if (selection == null) {
            return;
        }

        selection.selectedRegion = region;
        // Only redraws; the list is not reloaded. Does nothing before setSelection.
        adapter.notifyDataSetChanged();
    }
    
    interface RegionPickListener {
        void onRegionChanged(Region region);
    }
}
