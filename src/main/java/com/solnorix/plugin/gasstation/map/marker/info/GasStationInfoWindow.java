/*
 * Builds the one popup view that the map shows for a marker, filling it from the MarkerEntity
 * stored on the marker and letting the user add or drop that entity as a waypoint or open its
 * detail. The same inflated view is reused for every marker: getInfoWindow refills the price,
 * discount, attribute, name and distance rows and installs fresh click listeners each time it is
 * called. The class keeps its own waypoint list, changes it on a click before notifying the
 * WayPointCallback, and takes outside changes only through updateWayPoints. The marker last passed
 * to getInfoWindow is kept so dismissInfoWindow can hide its window.
 */
package com.solnorix.plugin.gasstation.map.marker.info;

import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.solnorix.phantom.plugin.amap.service.bean.MBLatLng;
import com.solnorix.phantom.plugin.amap.service.interfaces.IMapMarker;
import com.solnorix.phantom.plugin.amap.service.interfaces.IMapUtil;
import com.solnorix.phantom.plugin.amap.service.interfaces.IMapView;
import com.solnorix.phantom.plugin.gasstationdriver.R;
import com.solnorix.plugin.gasstation.map.marker.bean.MarkerEntity;
import com.solnorix.plugin.gasstation.module.routeplan.GasNavigationRouteActivity;
import com.solnorix.plugin.gasstation.support.DeviceUuidStore;
import com.solnorix.plugin.gasstation.util.DistanceFormatter;
import com.solnorix.plugin.gasstation.util.DistanceUtil;
import com.solnorix.plugin.gasstation.util.TimeFormatter;
import com.solnorix.utils.display.DensityUtil;
import com.solnorix.utils.string.StringUtil;
import com.solnorix.widget.toast.ToastManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GasStationInfoWindow implements IMapView.InfoWindowAdapter {
    private final View infoView;
    private final TextView priceText;
    private final TextView nameText;
    private final TextView distanceText;
    private final TextView wayPointText;
    private final TextView attrText;
    private final GasNavigationRouteActivity activity;
    private final TextView priceCutText;

    /**
     * Starting point for the distance row; while it is null, updateDistance leaves that row
     * hidden.
     */
    private MBLatLng currentLatLng;

    /**
     * Own list of waypoints, matched against clicked markers with equals; sized for three, the
     * most the add handler accepts.
     */
    private final List<MarkerEntity> wayPoints;
    /**
     * Map marker whose window was built last; null until getInfoWindow first returns a view.
     */
    private IMapMarker marker;

    private final GasStationInfoWindow.WayPointCallback wayPointCallback;

    public GasStationInfoWindow(
            GasNavigationRouteActivity activity,
            GasStationInfoWindow.WayPointCallback wayPointCallback,
            List<MarkerEntity> wayPoints) {
        this.activity = activity;
        this.wayPointCallback = wayPointCallback;
        // Entries are copied into a new list, so later changes to the caller's list do not reach
        // this one; a null list just leaves it empty.
        this.wayPoints = new ArrayList<>(3);
        // Inflated once with no parent; every marker's window reuses this view.
        infoView = LayoutInflater.from(activity).inflate(R.layout.gas_station_info_pop, null);
        priceText = infoView.findViewById(R.id.gas_station_price_info);
        nameText = infoView.findViewById(R.id.gas_station_name);
        distanceText = infoView.findViewById(R.id.mileage_info);
        wayPointText = infoView.findViewById(R.id.set_way_point);
        attrText = infoView.findViewById(R.id.tv_station_attr);
        priceCutText = infoView.findViewById(R.id.tv_price_cut);
        if (wayPoints != null) {
            this.wayPoints.addAll(wayPoints);
        }
    }

    /**
     * Joins attr and name with a literal "M" and styles attr plus that "M" as 11dp white text,
     * leaving the name plain; e.g. attr "24h" and name "Foo" give "24hMFoo" with both spans over
     * indices 0 to 4, the first four characters "24hM".
     */
    private SpannableString buildDistanceText(String attr, String name) {
        SpannableString spannableString = new SpannableString(attr + "M" + name);
        spannableString.setSpan(new AbsoluteSizeSpan(DensityUtil.dp2px(activity, 11)), 0, attr.length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.white)), 0, attr.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }


    /**
     * A price of zero or below, which getInfoWindow passes when the entity has no priceInfo, hides
     * the row instead of showing a zero.
     */
    private void updatePrice(long price) {
        if (price <= 0) {
            priceText.setVisibility(View.GONE);
            return;
        }
        priceText.setVisibility(View.VISIBLE);
        priceText.setText(buildPriceText(price));
    }

    private void updateDistance(MBLatLng mbLatLng) {
        // Hidden first, so a distance from the previously shown marker never stays visible while
        // the new one is computed or when it cannot be.
        distanceText.setVisibility(View.GONE);
        if (currentLatLng == null) {
            return;
        }
        // The callback writes into the shared distanceText, so the row stays hidden until a
        // positive distance is reported; a failure hides it again.
        DistanceUtil.calculateDistance(currentLatLng, mbLatLng, new IMapUtil.CalculateDistanceCallback() {
            @Override
            public void onCalculationSuccess(float distance, long duration) {
                if (distance <= 0f) {
                    return;
                }
                distanceText.setVisibility(View.VISIBLE);
                String distanceMsg = DistanceFormatter.format(distance,
                        activity.getString(R.string.gas_distance_unit_m),
                        activity.getString(R.string.gas_distance_unit_km));
                String timeMsg = TimeFormatter.format(duration,
                        activity.getString(R.string.gas_date),
                        activity.getString(R.string.gas_hour),
                        activity.getString(R.string.gas_minute));
                // With a positive duration the distance and time strings are merged through the
                // gas_station_info_pop_content format; otherwise only the distance is shown.
                distanceMsg = duration > 0 ? String.format(activity.getString(R.string
                        .gas_station_info_pop_content), distanceMsg, timeMsg) : distanceMsg;
                distanceText.setText(distanceMsg);
            }

            @Override
            public void onCalculationFailure() {
                distanceText.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Null or empty names hide the row; taking a CharSequence lets the styled text from
     * buildDistanceText keep its spans.
     */
    private void updateName(CharSequence gasStationName) {
        if (TextUtils.isEmpty(gasStationName)) {
            nameText.setVisibility(View.GONE);
            return;
        }
        nameText.setVisibility(View.VISIBLE);
        nameText.setText(gasStationName);
    }

    /**
     * Reports a click only for gas-station markers, adding the station id, name and a "lon,lat"
     * location to the activity's report parameters; e.g. lon 116.4 and lat 39.9 give "116.4,39.9".
     */
    private void reportClick(String type, MarkerEntity entity) {
        if (entity.isGasStation) {
            Map<String, Object> args = activity.getReportParams();
            args.put("gas_station_id", entity.gasStationId);
            args.put("station_name", entity.gasStationName);
            args.put("station_location", entity.lon + "," + entity.lat);
            DeviceUuidStore.report(activity.getPageAlias(), type, args);
        }
    }

    /**
     * Formats the price with PriceFormatter, inserts it into the gas_station_info_pop_price format
     * and enlarges only the first character to 15dp.
     */
    private SpannableStringBuilder buildPriceText(long price) {
        String priceText = com.solnorix.uranus.common.format.PriceFormatter.format(price);
        String scope = String.format(activity.getString(R.string.gas_station_info_pop_price), priceText);
        SpannableStringBuilder style = new SpannableStringBuilder(scope);
        style.setSpan(new AbsoluteSizeSpan(DensityUtil.dp2px(activity, 15)), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return style;
    }

    public void dismissInfoWindow() {
        if (marker != null && marker.isInfoWindowShown()) {
            // Re-applies the marker's own z-index before hiding; nothing happens when no window is
            // showing or no marker has been shown yet.
            marker.setZIndex(marker.getZIndex());
            marker.hideInfoWindow();
        }
    }

    /**
     * Replaces every entry with the given list, which must not be null because addAll is called on
     * it directly; the constructor's null check does not apply here.
     */
    public void updateWayPoints(List<MarkerEntity> wayPoints) {
        this.wayPoints.clear();
        this.wayPoints.addAll(wayPoints);
    }

    /**
     * Always null; the whole window is built in getInfoWindow.
     */
    @Override
    public View getInfoContents(IMapMarker amapMarker) {
        return null;
    }

    @Override
    public View getInfoWindow(final IMapMarker amapMarker) {
        // A marker carrying anything other than a MarkerEntity gets no custom window.
        Object object = amapMarker.getObject();
        if (!(object instanceof MarkerEntity)) {
            return null;
        }
        final MarkerEntity marker = (MarkerEntity) object;
        CharSequence gasStationName = marker.gasStationName;
        if (!TextUtils.isEmpty(gasStationName)) {
            // 已是途经点时沿用途经点的数据
            for (MarkerEntity wayPoint : wayPoints) {
                if (wayPoint.equals(marker)) {
                    gasStationName = wayPoint.gasStationName;
                    MarkerEntity.copy(wayPoint, marker);
                    break;
                }
            }
        }
        // Taken once here; the click handler below uses this snapshot to choose remove or add, so
        // the label, icon and action agree for this build of the window.
        final boolean contains = wayPoints.contains(marker);
        String title;
        Drawable drawable;
        if (contains) {
            title = activity.getString(R.string.cancel_gas_station_way_point);
            drawable = activity.getResources().getDrawable(R.drawable.icon_gas_delete_way_point);
        } else {
            title = activity.getString(R.string.gas_station_way_point);
            drawable = activity.getResources().getDrawable(R.drawable.icon_gas_add_way_point);
        }
        // Without priceInfo the price stays 0, which updatePrice hides.
        long price = 0;
        if (marker.priceInfo != null) {
            price = marker.priceInfo.price;
        }
        updatePrice(price);
        // The discount and attribute rows show only when their text is non-empty.
        if (StringUtil.isEmpty(marker.priceCut())) {
            priceCutText.setVisibility(View.GONE);
        } else {
            priceCutText.setVisibility(View.VISIBLE);
            priceCutText.setText(marker.priceCut());
        }
        if (StringUtil.isEmpty(marker.stationAttr())) {
            attrText.setVisibility(View.GONE);
        } else {
            attrText.setText(marker.stationAttr());
            attrText.setVisibility(View.VISIBLE);
            // With an attribute, the name row shows attr, "M" and the name as one styled string; a
            // null name becomes "", so only the prefix appears.
            gasStationName = buildDistanceText(marker.stationAttr(), gasStationName == null ? "" : gasStationName.toString());
        }
        updateName(gasStationName);
        // Distance is measured to the entity's own lat/lon.
        updateDistance(new MBLatLng(marker.lat, marker.lon));
        wayPointText.setText(title);
        wayPointText.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        // A new listener replaces the previous marker's on every call, since the view is shared.
        infoView.findViewById(R.id.fl_way).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Markers that are not gas stations are removed and destroyed once the click is
                // accepted; a refused add keeps them.
                amapMarker.hideInfoWindow();
                // Adding is refused once the list already holds three entries; e.g. with 3
                // waypoints size() > 2 is true and only a toast is shown, while removing is never
                // blocked.
                if (!contains && wayPoints.size() > 2) {
                    ToastManager.getInstance().show(R.string.gas_navi_route_max_way_point);
                    return;
                }
                if (!marker.isGasStation) {
                    amapMarker.remove();
                    amapMarker.destroy();
                }
                // The local list changes before the callback, so the next getInfoWindow call
                // already shows the new label and icon.
                if (contains) {
                    wayPoints.remove(marker);
                    wayPointCallback.onRemoveWayPoint(marker);
                } else {
                    wayPoints.add(marker);
                    wayPointCallback.onAddWayPoint(marker);
                }
                // The same event type is reported for adding and removing, and only for gas
                // stations.
                reportClick("path_card_add_via_point", marker);
            }
        });
        // Kept for dismissInfoWindow; the local variable named marker above holds the entity, not
        // this map marker.
        this.marker = amapMarker;
        this.infoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the card body opens the detail only for gas stations; other markers
                // ignore the tap.
                if (marker.isGasStation) {
                    wayPointCallback.onOpenDetail(marker);
                    reportClick("path_card", marker);
                }
            }
        });
        return infoView;
    }

    /**
     * Receives add, remove and open-detail events from the popup; add and remove come after the
     * popup's own waypoint list has changed.
     */
    public interface WayPointCallback {

        void onAddWayPoint(MarkerEntity marker);

        void onRemoveWayPoint(MarkerEntity marker);

        void onOpenDetail(MarkerEntity marker);
    }

}
