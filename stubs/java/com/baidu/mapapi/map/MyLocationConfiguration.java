// Stand-in for the Baidu map SDK's MyLocationConfiguration: how the map shows the phone's own position.
package com.baidu.mapapi.map;

public class MyLocationConfiguration {
    public enum LocationMode { NORMAL, COMPASS }

    public final LocationMode locationMode;
    public final boolean enableDirection;
    /** null shows the default location icon. */
    public final BitmapDescriptor customMarker;

    public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
        this.locationMode = mode;
        this.enableDirection = enableDirection;
        this.customMarker = customMarker;
    }
}
