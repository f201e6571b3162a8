/*
 * Draws area records on the map as filled polygons (type POLYGON) or as polylines (any other
 * type), and keeps the created shapes so they can be hidden, shown or removed together. addModels
 * queues records and draws them at once if the overlay is visible; while it is hidden, records
 * wait in the queue until the next setVisible(true). Drawn records leave the queue, so each record
 * is drawn once. Colours come from a ColorStyle whose unset resource ids are filled with defaults
 * before any drawing.
 */
package com.solnorix.plugin.gasstation.map.overlay;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.solnorix.phantom.plugin.amap.service.bean.MBPolygonOptions;
import com.solnorix.phantom.plugin.amap.service.bean.MBPolylineOptions;
import com.solnorix.phantom.plugin.amap.service.interfaces.IMapPolygon;
import com.solnorix.phantom.plugin.amap.service.interfaces.IMapPolyline;
import com.solnorix.phantom.plugin.amap.service.interfaces.IMapView;
import com.solnorix.phantom.plugin.gasstationdriver.R;
import com.solnorix.plugin.gasstation.map.bean.GeoModel;
import com.solnorix.utils.collections.CollectionUtils;
import com.solnorix.utils.display.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class RestrictionOverlay {

    private final IMapView mapView;
    private final FragmentActivity activity;

    /**
     * Records waiting to be drawn; drawAll empties it after drawing.
     */
    private List<GeoModel> models = new ArrayList<>();
    private final List<IMapPolyline> polylines = new ArrayList<>();
    private final List<IMapPolygon> polygons = new ArrayList<>();

    /**
     * The draw methods read this without a null check. It is non-null whenever the queue holds
     * records, because only addModels fills the queue and it calls ensureStyle first.
     */
    private ColorStyle style;

    private boolean visible = true;

    public RestrictionOverlay(IMapView mapView, FragmentActivity activity) {
        this.mapView = mapView;
        this.activity = activity;
    }

    private void drawPolyline(GeoModel model) {
        // A record without points draws nothing but still leaves the queue in drawAll.
        if (CollectionUtils.isEmpty(model.mCoordinates)) {
            return;
        }

        // Uses only the normal stroke colour, at a width of 2 dp converted for this screen.
        MBPolylineOptions options = MBPolylineOptions.build().setPoints(model.toLatLngs())
                .setWidth(DisplayUtils.dp2px(activity, 2))
                .setzIndex(0)
                .setColor(ContextCompat.getColor(activity, style.normalStrokeColor));

        IMapPolyline polyline = mapView.addPolyline(options);
        polylines.add(polyline);
    }

    private void drawPolygon(GeoModel model) {
        if (CollectionUtils.isEmpty(model.mCoordinates)) {
            return;
        }
        MBPolygonOptions options = MBPolygonOptions.build().setPoints(model.toLatLngs())
                .setStrokeColor(ContextCompat.getColor(activity, style.normalStrokeColor))
                .setFillColor(ContextCompat.getColor(activity, style.normalFillColor))
                .setStrokeWidth(DisplayUtils.dp2px(activity, 2));
        IMapPolygon polygon = mapView.addPolygon(options);
        polygons.add(polygon);
    }

    // Fills unset (non-positive) colour resources with the defaults.
    private void ensureStyle() {
        if (style != null) {
            // A value below 1 counts as unset, so an int field left at 0 takes the default
            // resource.
            if (style.normalStrokeColor < 1) {
                style.normalStrokeColor = R.color.restriction_stroke_color_normal;
            }
            if (style.normalFillColor < 1) {
                style.normalFillColor = R.color.restriction_fill_color_normal;
            }
            if (style.noneStrokeColor < 1) {
                style.noneStrokeColor = R.color.restriction_stroke_color_none;
            }
            if (style.noneFillColor < 1) {
                style.noneFillColor = R.color.restriction_fill_color_none;
            }
        }
        // With no style set yet, all four defaults are used.
        if (style == null) {
            style = new ColorStyle(R.color.restriction_stroke_color_normal,
                    R.color.restriction_fill_color_normal,
                    R.color.restriction_stroke_color_none,
                    R.color.restriction_fill_color_none);
        }
    }

    private void drawAll() {
        if (CollectionUtils.isEmpty(models)) {
            return;
        }
        for (GeoModel model : models) {
            // The match is exact and case-sensitive; a null or any other type draws a polyline.
            if ("POLYGON".equals(model.mType)) {
                drawPolygon(model);
            } else {
                drawPolyline(model);
            }
        }
        // Emptying the queue after drawing keeps a later addModels or setVisible(true) from
        // drawing the same records again.
        models.clear();
    }

    /**
     * Removes every drawn shape and drops the queued records; the style and the visible flag keep
     * their values.
     */
    public void clear() {
        for (IMapPolygon polygon : polygons) {
            polygon.remove();
        }
        for (IMapPolyline polyline : polylines) {
            polyline.remove();
        }
        polygons.clear();
        polylines.clear();

        if (!CollectionUtils.isEmpty(models)) {
            models.clear();
        }
    }

    public void addModels(List<GeoModel> models) {
        // Records that arrive after the activity has started finishing are dropped, not queued.
        if (activity != null && activity.isFinishing()) {
            return;
        }
        if (CollectionUtils.isEmpty(models)) {
            return;
        }
        ensureStyle();

        if (this.models == null) {
            this.models = new ArrayList<>();
        }

        this.models.addAll(models);
        // While the overlay is hidden, the records stay queued for setVisible(true).
        if (visible) {
            drawAll();
        }
    }

    public void setVisible(boolean visible) {
        // Shapes already drawn are toggled in place; turning the overlay on also draws any records
        // queued while it was hidden.
        this.visible = visible;
        for (IMapPolygon polygon : polygons) {
            polygon.setVisible(visible);
        }
        for (IMapPolyline polyline : polylines) {
            polyline.setVisible(visible);
        }
        if (this.visible) {
            drawAll();
        }
    }

    public void reset() {
        clear();
    }

    /**
     * Holds four colour resource ids, for normal and none stroke and fill; ensureStyle replaces
     * values below 1 with defaults.
     */
    public static class ColorStyle {

        public int normalStrokeColor;

        public int normalFillColor;

        public int noneStrokeColor;

        public int noneFillColor;

        public ColorStyle(int normalStrokeColor, int normalFillColor,
                          int noneStrokeColor, int noneFillColor) {
            this.normalStrokeColor = normalStrokeColor;
            this.normalFillColor = normalFillColor;
            this.noneStrokeColor = noneStrokeColor;
            this.noneFillColor = noneFillColor;
        }

    }
}
