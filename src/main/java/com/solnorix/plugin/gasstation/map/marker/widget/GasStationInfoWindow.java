/*
 * Builds one pop-up card view for map markers that carry a MarkerEntity, filling in price, price
 * cut, station attribute, name and an asynchronously computed distance, and wires a way-point
 * toggle and a card tap to a WayPointListener. The class keeps its own copy of the way-point list.
 * getInfoWindow compares each marker's entity against that list to choose between add and remove,
 * and it stores the marker so refreshMarker can hide its window later. Every call fills and
 * returns the same inflated view, so each call overwrites the previous marker's contents and click
 * listeners.
 */
package com.solnorix.plugin.gasstation.map.marker.widget;

import android.graphics.drawable.Drawable;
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
import com.solnorix.plugin.gasstation.tracking.GasTracker;
import com.solnorix.plugin.gasstation.util.DistanceUtils;
import com.solnorix.plugin.gasstation.util.DistanceUtil;
import com.solnorix.plugin.gasstation.util.TimeUtils;
import com.solnorix.uranus.common.format.PriceFormatter;
import com.solnorix.utils.display.DensityUtil;
import com.solnorix.utils.text.StringUtil;
import com.solnorix.widget.toast.ToastHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GasStationInfoWindow implements IMapView.InfoWindowAdapter {

    private final GasNavigationRouteActivity activity;
    private final WayPointListener listener;
    private final TextView priceText;
    private final TextView nameText;
    private final TextView distanceText;
    private final TextView wayPointButton;
    private final TextView attrText;
    private final TextView priceCutText;
    private final View infoView;

    /**
     * Private copy of the current way points; the add limit in the click handler keeps additions
     * from pushing it past three entries.
     */
    private final List<MarkerEntity> wayPoints;

    /**
     * 当前显示 InfoWindow 的 MapMarker
     */
    private IMapMarker currentMarker;

    private MBLatLng myLocation;

    public GasStationInfoWindow(
            GasNavigationRouteActivity activity,
            WayPointListener listener,
            List<MarkerEntity> wayPoints
    ) {
        this.activity = activity;
        this.listener = listener;
        // Copies the caller's list instead of keeping it, so later changes on either side do not
        // affect the other; a null list leaves it empty.
        this.wayPoints = new ArrayList<>(3);

        infoView = LayoutInflater.from(activity).inflate(R.layout.gas_station_info_pop, null);
        priceText = infoView.findViewById(R.id.gas_station_price_info);
        nameText = infoView.findViewById(R.id.gas_station_name);
        distanceText = infoView.findViewById(R.id.mileage_info);
        wayPointButton = infoView.findViewById(R.id.set_way_point);
        attrText = infoView.findViewById(R.id.tv_station_attr);
        priceCutText = infoView.findViewById(R.id.tv_price_cut);
        if (wayPoints != null) {
            this.wayPoints.addAll(wayPoints);
        }
    }

    /**
     * Joins the given prefix, a literal "M" and the name, then styles the prefix plus "M" at 11dp
     * in white; for prefix "AB" and name "Station" the text is "ABMStation" and characters 0 to 3
     * are styled.
     */
    private SpannableString buildDistanceSpan(String distance, String gasName) {
        final String mile = "M";
        String content = distance + mile + gasName;

        SpannableString styledText = new SpannableString(content);
        // Inclusive start means text later inserted at position 0 would also take the small size.
        styledText.setSpan(new AbsoluteSizeSpan(DensityUtil.dpToPx(activity, 11)), 0, distance.length() + mile.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        styledText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.white)), 0, distance.length() + mile.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return styledText;
    }

    /**
     * A non-positive price, including the 0 used for a missing price, hides the price line.
     */
    private void updatePrice(long price) {
        if (price <= 0) {
            priceText.setVisibility(View.GONE);
            return;
        }
        priceText.setVisibility(View.VISIBLE);
        priceText.setText(buildPriceText(price));
    }

    private void updateDistance(MBLatLng gasStationLocation) {
        // Hidden first so a value left over from the previously shown marker never stays visible
        // while the result is pending, on failure, on a non-positive distance, or when no own
        // location is set.
        distanceText.setVisibility(View.GONE);
        if (myLocation == null) {
            return;
        }

        DistanceUtil.calculateDistance(myLocation,
                gasStationLocation,
                new IMapUtil.CalculateDistanceCallback() {
                    @Override
                    public void onCalculationFailure() {
                        distanceText.setVisibility(View.GONE);
                    }

                    @Override
                    public void onCalculationSuccess(float distance, long time) {
                        // A non-positive distance leaves the line hidden from the reset above.
                        if (distance <= 0) {
                            return;
                        }

                        distanceText.setVisibility(View.VISIBLE);
                        String distanceDesc = DistanceUtils.formatDistance(distance,
                                activity.getString(R.string.gas_distance_unit_m),
                                activity.getString(R.string.gas_distance_unit_km));
                        String duration = TimeUtils.formatDuration(time,
                                activity.getString(R.string.gas_date),
                                activity.getString(R.string.gas_hour),
                                activity.getString(R.string.gas_minute));
                        // With a positive travel time the distance and duration go into one
                        // template; otherwise only the distance is shown.
                        distanceText.setText(time > 0 ? String.format(activity.getString(
                                R.string.gas_station_info_pop_content),
                                distanceDesc, duration) : distanceDesc);
                    }
                });
    }

    private void updateName(CharSequence name) {
        if (TextUtils.isEmpty(name)) {
            nameText.setVisibility(View.GONE);
            return;
        }
        nameText.setVisibility(View.VISIBLE);
        nameText.setText(name);
    }

    /**
     * 上报加油站信息
     *
     * @param traceName 事件名称
     */
    private void reportPathEvent(String traceName,MarkerEntity gasStationBean) {
        // Only gas-station entities are reported; other markers produce no tracking event.
        if (gasStationBean.isGasStation) {
            Map controls = activity.configureMapControls();
            controls.put("gas_station_id", gasStationBean.gasStationId);
            controls.put("station_name", gasStationBean.gasStationName);
            controls.put("station_location", gasStationBean.lon + "," + gasStationBean.lat);

            GasTracker.trackTap(activity.getPageAlias(), traceName, controls);
        }
    }

    /**
     * Formats the price into the template and enlarges only its first character to 15dp.
     */
    private SpannableStringBuilder buildPriceText(long price) {
        String priceStr = PriceFormatter.format(price);
        String source = String.format(activity.getString(R.string.gas_station_info_pop_price), priceStr);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(source);
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(DensityUtil.dpToPx(activity, 15));
        spannableStringBuilder.setSpan(absoluteSizeSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableStringBuilder;
    }

    /**
     * 重设 Marker 层级并隐藏当前显示的 InfoWindow
     */
    public void refreshMarker() {
        // Reapplies the marker's own z-index before hiding, and does nothing when no window is
        // open.
        if (currentMarker != null && currentMarker.isInfoWindowShown()) {
            currentMarker.setZIndex(currentMarker.getZIndex());
            currentMarker.hideInfoWindow();
        }
    }

    /**
     * Replaces the contents rather than the list, so the reference captured by click listeners
     * stays valid.
     */
    public void setWayPoints(List<MarkerEntity> wayPoints) {
        this.wayPoints.clear();
        this.wayPoints.addAll(wayPoints);
    }

    @Override
    public View getInfoContents(IMapMarker marker) {
        // Returns null because getInfoWindow supplies the whole window.
        return null;
    }

    @Override
    public View getInfoWindow(final IMapMarker marker) {
        Object object = marker.getObject();
        // Markers without a MarkerEntity get no custom window.
        if (!(object instanceof MarkerEntity)) {
            return null;
        }

        final com.solnorix.plugin.gasstation.map.marker.bean.MarkerEntity entity = (com.solnorix.plugin.gasstation.map.marker.bean.MarkerEntity) object;
        CharSequence name = entity.gasStationName;
        // When the entity matches a stored way point by equals, the stored entry's name is used
        // and MarkerEntity.copy is called with the stored entry and the marker's entity before
        // display.
        if (!TextUtils.isEmpty(name)) {
            for (final com.solnorix.plugin.gasstation.map.marker.bean.MarkerEntity gasStationEntity : wayPoints) {
                if (gasStationEntity.equals(entity)) {
                    name = gasStationEntity.gasStationName;
                    MarkerEntity.copy(gasStationEntity, entity);
                    break;
                }
            }
        }
        // Decided once per build; the click handler below acts on this value, not on the list's
        // state at click time.
        final boolean isWayPoint = wayPoints.contains(entity);
        String wayPointText = isWayPoint ?
                activity.getString(R.string.cancel_gas_station_way_point) : activity.getString(R.string.gas_station_way_point);

        Drawable d = isWayPoint ? activity.getResources().getDrawable(R.drawable.icon_gas_delete_way_point) : activity.getResources().getDrawable(R.drawable.icon_gas_add_way_point);

        // A missing priceInfo counts as price 0, which hides the price line.
        updatePrice(entity.priceInfo == null ? 0 : entity.priceInfo.price);
        if (StringUtil.isEmpty(entity.priceCut())) {
            priceCutText.setVisibility(View.GONE);
        } else {
            priceCutText.setVisibility(View.VISIBLE);
            priceCutText.setText(entity.priceCut());
        }

        if (StringUtil.isEmpty(entity.stationAttr())) {
            attrText.setVisibility(View.GONE);
        } else {

            attrText.setText(entity.stationAttr());
            attrText.setVisibility(View.VISIBLE);

            // With an attribute present, the name becomes attribute + "M" + name through
            // buildDistanceSpan, with a null name treated as empty, so the name line shows even
            // when the station name is empty.
            name = buildDistanceSpan(entity.stationAttr(), name == null ? "" : name.toString());
        }
        updateName(name);
        updateDistance(new MBLatLng(entity.lat, entity.lon));
        wayPointButton.setText(wayPointText);
        wayPointButton.setCompoundDrawablesWithIntrinsicBounds(null, d, null, null);
        // Replaced on every call because the view is shared between markers.
        infoView.findViewById(R.id.fl_way).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Markers that are not gas stations are removed and destroyed once the click is
                // accepted; a refused add keeps them.
                marker.hideInfoWindow();
                // Adding is refused once three way points exist; with size 3 the toast shows and
                // the list is unchanged, while removal is always allowed.
                if (!isWayPoint && wayPoints.size() > 2) {
                    ToastHelper.getInstance().show(R.string.gas_navi_route_max_way_point);
                    return;
                }
                if (!entity.isGasStation) {
                    marker.remove();
                    marker.destroy();
                }
                if (isWayPoint) {
                    wayPoints.remove(entity);
                    listener.onWayPointRemoved(entity);
                } else {
                    wayPoints.add(entity);
                    listener.onWayPointAdded(entity);
                }
                // The same event name is reported for both adding and removing.
                reportPathEvent("path_card_add_via_point",entity);
            }
        });

        // Remembered so refreshMarker can later hide this marker's window.
        currentMarker = marker;
        infoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Card taps on markers that are not gas stations do nothing.
                if (entity.isGasStation) {
                    listener.onCardClick(entity);
                    reportPathEvent("path_card",entity);
                }
            }
        });
        return infoView;
    }

    /**
     * Callbacks fire after the internal list has been updated for add and remove.
     */
    public interface WayPointListener {
        void onWayPointAdded(MarkerEntity markerEntity);

        void onWayPointRemoved(MarkerEntity markerEntity);

        void onCardClick(MarkerEntity markerEntity);
    }
}
