// Stand-in for the Baidu map SDK's BitmapDescriptor: names the drawable a marker shows; nothing is decoded.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }

    /** No bitmap was decoded, so there is nothing to free. */
    public void recycle() {
    }
}
