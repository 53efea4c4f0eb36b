/*
 * Keeps a list of CustomPoi and shows it as markers. Either setData fills the list, the PoiResult
 * version by converting each search hit, and addToMap then redraws. getPoiList hands out the live
 * list, so a tapped marker's index stays correct only until the next setData.
 */
package com.landetia.chuangge.tracking.map.overlay;

import android.content.Context;
import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiResult;
import com.landetia.chuangge.tracking.R;
import com.landetia.chuangge.tracking.bean.CustomPoi;

import java.util.ArrayList;
import java.util.List;

/**
 * Points of interest as markers, one per poi. Each marker carries the poi's position in
 * getPoiList() as its "index" extra: that is how the screen's own marker click listener finds the
 * poi behind a tapped marker.
 */
public class PoiOverlay extends PoiOverlayBase {
    /**
     * One icon shared by all markers.
     */
    private BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.icon_poi);
    private List<CustomPoi> poiList = new ArrayList<>();

    /**
     * @param context the screen that shows the overlay
     */
    public PoiOverlay(Context context, BaiduMap baiduMap) {
        super(baiduMap);
    }

    /**
     * Copies into the overlay's own list; markers already on the map keep their old indices until
     * addToMap runs again.
     */
    public void setData(List<CustomPoi> pois) {
        poiList.clear();
        poiList.addAll(pois);
    }

    @Override
    public void setData(PoiResult result) {
        // Keeps the name, address, phone number and location of each hit, in the result's order,
        // and the index extras follow that order.
        List<CustomPoi> pois = new ArrayList<>();
        for (PoiInfo info : result.getAllPoi()) {
            CustomPoi poi = new CustomPoi();
            poi.setName(info.name);
            poi.setAddress(info.address);
            poi.setPhoneNum(info.phoneNum);
            poi.setLocation(info.location);
            pois.add(poi);
        }
        setData(pois);
    }

    public List<CustomPoi> getPoiList() {
        return poiList;
    }

    /** Replaces the markers this overlay has on the map with one per poi of the current data. */
    @Override
    public void addToMap() {
        removeFromMap();
        // i is both the marker's index extra and the poi's position in poiList.
        for (int i = 0; i < poiList.size(); i++) {
            Bundle extra = new Bundle();
            extra.putInt("index", i);
            MarkerOptions options = new MarkerOptions()
                    .position(poiList.get(i).getLocation())
                    .icon(icon)
                    .title(poiList.get(i).getName())
                    .extraInfo(extra);
            markers.add(baiduMap.addOverlay(options));
        }
    }
}
