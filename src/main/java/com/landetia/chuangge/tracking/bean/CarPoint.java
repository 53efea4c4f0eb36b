/*
 * Pairs a map coordinate with an integer status; a plain holder with no parsing, whose location
 * stays null until set.
 */
package com.landetia.chuangge.tracking.bean;

import com.baidu.mapapi.model.LatLng;

public class CarPoint {
    private LatLng location;
    private int status;

    public LatLng getLocation() {
        return location;
    }

    public int getStatus() {
        return status;
    }

    public void setLocation(LatLng location) {
        this.location = location;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
