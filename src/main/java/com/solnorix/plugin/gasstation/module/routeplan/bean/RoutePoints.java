/*
 * Holds a route's start, end and waypoint MapPoints and carries them across Android Parcels.
 * Writing and reading must use the same order: start, then end, then the typed waypoint list.
 * Equality and hashing compare only the start and end names, so instances that differ only in
 * waypoints or coordinates are equal.
 */
package com.solnorix.plugin.gasstation.module.routeplan.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.solnorix.plugin.gasstation.map.bean.MapPoint;

import java.util.List;

/**
 * 路线规划的起点、终点、途经点
 */
public class RoutePoints implements Parcelable {

    public MapPoint start;
    public MapPoint end;
    public List<MapPoint> wayPoints;

    public static final Creator<RoutePoints> CREATOR = new Creator<RoutePoints>() {
        @Override
        public RoutePoints createFromParcel(Parcel in) {
            return new RoutePoints(in);
        }

        @Override
        public RoutePoints[] newArray(int size) {
            return new RoutePoints[size];
        }
    };

    public RoutePoints() {

    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; reordering either side
     * would corrupt unparceling.
     */
    protected RoutePoints(Parcel in) {
        start = in.readParcelable(MapPoint.class.getClassLoader());
        end = in.readParcelable(MapPoint.class.getClassLoader());
        wayPoints = in.createTypedArrayList(MapPoint.CREATOR);
    }

    /**
     * Two points match when both are null, are the same reference, or have equal names, with two
     * null names counting as equal; coordinates are ignored.
     */
    private boolean equals(MapPoint p1, MapPoint p2) {
        if (p1 == p2) {
            return true;
        }
        if (p1 == null || p2 == null) {
            return false;
        }

        return p1.name == p2.name || (p1.name != null && p1.name.equals(p2.name));
    }

    /**
     * Shallow copy: this instance then shares the other one's MapPoint objects and waypoint list.
     */
    public void copy(RoutePoints points) {
        end = points.end;
        start = points.start;
        wayPoints = points.wayPoints;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof RoutePoints
                && equals(start, ((RoutePoints) obj).start)
                && equals(end, ((RoutePoints) obj).end);
    }

    /**
     * Computes 31 * startNameHash + endNameHash, using 0 for a null point or name, which keeps it
     * consistent with equals.
     */
    @Override
    public int hashCode() {
        int result = start == null || start.name == null ? 0 : start.name.hashCode();
        return 31 * result + (end == null || end.name == null ? 0 : end.name.hashCode());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(start, flags);
        dest.writeParcelable(end, flags);
        dest.writeTypedList(wayPoints);
    }
}
