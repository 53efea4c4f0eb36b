// Stand-in for the Baidu map SDK's Marker: an icon at a point, turned by rotate degrees.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

/**
 * Keeps the option values only, so setPosition and setRotate just store new values, while Baidu's
 * Marker also moves or turns the icon drawn on the map.
 */
public class Marker extends Overlay {
    private LatLng position;
    private float rotate;
    private final BitmapDescriptor icon;
    private final String title;

    Marker(MarkerOptions options) {
        super(options.extraInfo);
        position = options.position;
        rotate = options.rotate;
        icon = options.icon;
        title = options.title;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public float getRotate() {
        return rotate;
    }

    public void setRotate(float rotate) {
        this.rotate = rotate;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }
}
