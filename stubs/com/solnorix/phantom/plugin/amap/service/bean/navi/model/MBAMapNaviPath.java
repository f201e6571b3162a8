// Replacement of the host navigation SDK's route path (com.solnorix.phantom.plugin.amap.service): one calculated route.
package com.solnorix.phantom.plugin.amap.service.bean.navi.model;

import com.solnorix.phantom.plugin.amap.service.bean.MBLatLng;

import java.util.List;

public class MBAMapNaviPath {
    private final String labels;
    private final List<MBNaviLatLng> wayPoi;
    private final List<MBNaviLatLng> coordList;
    private final List<MBAMapNaviStep> steps;
    private final long allLength;
    private final long allTime;
    private final int tollCost;
    private final List<MBLatLng> highWayPathPoints;
    private final List<MBLatLng> noHighWayPathPoints;
    private final List<MBLatLng> drawPathPoints;

    /**
     * @param allLength metres
     * @param allTime seconds
     * @param tollCost yuan
     */
    public MBAMapNaviPath(String labels, List<MBNaviLatLng> wayPoi, List<MBNaviLatLng> coordList, List<MBAMapNaviStep> steps,
                          long allLength, long allTime, int tollCost, List<MBLatLng> highWayPathPoints,
                          List<MBLatLng> noHighWayPathPoints, List<MBLatLng> drawPathPoints) {
        this.labels = labels;
        this.wayPoi = wayPoi;
        this.coordList = coordList;
        this.steps = steps;
        this.allLength = allLength;
        this.allTime = allTime;
        this.tollCost = tollCost;
        this.highWayPathPoints = highWayPathPoints;
        this.noHighWayPathPoints = noHighWayPathPoints;
        this.drawPathPoints = drawPathPoints;
    }

    public MBNaviLatLng getStartPoi() {
        return coordList.get(0);
    }

    public MBNaviLatLng getEndPoi() {
        return coordList.get(coordList.size() - 1);
    }

    public List<MBNaviLatLng> getWayPoi() {
        return wayPoi;
    }

    public List<MBNaviLatLng> getCoordList() {
        return coordList;
    }

    public List<MBAMapNaviStep> getSteps() {
        return steps;
    }

    public String getLabels() {
        return labels;
    }

    public long getAllLength() {
        return allLength;
    }

    public long getAllTime() {
        return allTime;
    }

    public int getTollCost() {
        return tollCost;
    }

    public List<MBLatLng> getHighWayPathPoints() {
        return highWayPathPoints;
    }

    public List<MBLatLng> getNoHighWayPathPoints() {
        return noHighWayPathPoints;
    }

    public List<MBLatLng> getDrawPathPoints() {
        return drawPathPoints;
    }
}
