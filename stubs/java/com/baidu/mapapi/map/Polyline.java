// Stand-in for the Baidu map SDK's Polyline: a line through points.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class Polyline extends Overlay {
    private final List<LatLng> points;

    Polyline(PolylineOptions options) {
        super(null);
        points = options.points;
    }

    public List<LatLng> getPoints() {
        return points;
    }
}
