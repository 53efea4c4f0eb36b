// Stand-in for the Baidu map SDK's MyLocationConfiguration: how the map shows the phone's own position.
// The direction flag and the custom icon only matter when drawing, so they are not kept.
package com.baidu.mapapi.map;

public class MyLocationConfiguration {
    public enum LocationMode { NORMAL, COMPASS }

    public final LocationMode locationMode;

    public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
        this.locationMode = mode;
    }
}
