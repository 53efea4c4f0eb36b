/*
 * Turns a car list into map markers. setData copies the list, and addToMap clears this overlay's
 * old markers and adds one for each car that has a GPS time. The inherited zoomToSpan can then
 * frame them. Each marker's icon, rotation and extras all come from the car's DeviceGpsBean.
 */
package com.landetia.chuangge.tracking.map.overlay;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.landetia.chuangge.tracking.R;
import com.landetia.chuangge.tracking.bean.Users;

import java.util.ArrayList;
import java.util.List;

/**
 * The cars of a group as markers at their last GPS position, turned to their heading, with the
 * online icon while ACC is on. Each marker carries the car's position in the list as its "index"
 * extra and its last GPS time as "lastGpsAt", which the screen's marker click listener reads. A
 * car with no GPS time has no position and gets no marker.
 */
public class CarOverlayManager extends OverlayManager {
    /**
     * Created once per overlay and shared by every marker.
     */
    private BitmapDescriptor onlineIcon = BitmapDescriptorFactory.fromResource(R.drawable.car_online);
    private BitmapDescriptor offlineIcon = BitmapDescriptorFactory.fromResource(R.drawable.car_offline);
    private List<Users.UserBean> cars = new ArrayList<>();

    public CarOverlayManager(BaiduMap baiduMap) {
        super(baiduMap);
    }

    /**
     * Copies the list, so later changes to the caller's list don't reach the map; addToMap must
     * run again to show new data.
     */
    public void setData(List<Users.UserBean> list) {
        cars.clear();
        cars.addAll(list);
    }

    /** Replaces the markers this overlay has on the map with one per car of the current data. */
    public void addToMap() {
        removeFromMap();
        for (int i = 0; i < cars.size(); i++) {
            Users.UserBean car = cars.get(i);
            String lastGpsAt = car.getDevice().getDeviceGps().getLastRealDate();
            if (TextUtils.isEmpty(lastGpsAt)) {
                continue;
            }
            Bundle extra = new Bundle();
            // index is the car's position in cars, not in markers. With cars 0 and 2 having GPS
            // times and car 1 not, the two markers carry 0 and 2.
            extra.putInt("index", i);
            extra.putString("lastGpsAt", lastGpsAt);
            // acc 0 picks the offline icon and any other value the online one. The heading is
            // turned as 360 minus it, so 90 becomes 270. The 0.5 anchor centres the icon on the
            // position so it turns about its middle.
            MarkerOptions options = new MarkerOptions()
                    .position(new LatLng(car.getDevice().getDeviceGps().getLastRealLat(),
                            car.getDevice().getDeviceGps().getLastRealLon()))
                    .icon(car.getDevice().getDeviceGps().getAcc() == 0 ? offlineIcon : onlineIcon)
                    .rotate(360 - (float) car.getDevice().getDeviceGps().getLastRealDirection())
                    .anchor(0.5f, 0.5f)
                    .title(car.getCarInfo().getLicense())
                    .extraInfo(extra);
            markers.add(baiduMap.addOverlay(options));
        }
    }
}
