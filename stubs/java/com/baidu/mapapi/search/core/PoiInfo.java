// Stand-in for the Baidu map SDK's PoiInfo: one place in a POI search answer.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

/**
 * The SDK's PoiInfo has more fields than these four.
 */
public class PoiInfo {
    public String name;
    public String address;
    public String phoneNum;
    public LatLng location;
}
