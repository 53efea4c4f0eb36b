// Stand-in for the Baidu navigation SDK's BNRoutePlanNode: one end of a route to navigate (bd09ll
// degrees, longitude first). With no engine, the name and coordinate type are not kept.
package com.baidu.navisdk.adapter;

import java.io.Serializable;

public class BNRoutePlanNode implements Serializable {
    public enum CoordinateType { BD09LL }

    private final double longitude;
    private final double latitude;
    private final String description;

    public BNRoutePlanNode(double longitude, double latitude, String name, String description,
                           CoordinateType coordinateType) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.description = description;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public String getDescription() {
        return description;
    }
}
