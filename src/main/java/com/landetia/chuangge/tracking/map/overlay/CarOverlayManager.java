package com.landetia.chuangge.tracking.map.overlay;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.landetia.chuangge.tracking.R;
import com.landetia.chuangge.tracking.bean.Users;

import java.util.ArrayList;
import java.util.List;

/**
 * The cars of a group as markers at their last GPS position, turned to their heading, with the
 * online icon while ACC is on. Each marker carries the car's position in the list as its "index"
 * extra and its last GPS time as "lastGpsAt": the screen's own marker click listener reads them,
 * so this overlay consumes no tap itself. A car with no GPS time has no position and gets no
 * marker.
 */
public class CarOverlayManager implements BaiduMap.OnMarkerClickListener {
    private final BaiduMap baiduMap;
    private final BitmapDescriptor onlineIcon = BitmapDescriptorFactory.fromResource(R.drawable.car_online);
    private final BitmapDescriptor offlineIcon = BitmapDescriptorFactory.fromResource(R.drawable.car_offline);
    private final List<Users.UserBean> cars = new ArrayList<>();
    private final List<Overlay> markers = new ArrayList<>();

    public CarOverlayManager(BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
    }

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
            extra.putInt("index", i);
            extra.putString("lastGpsAt", lastGpsAt);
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

    /** Takes the markers off the map, and with them this overlay's claim on marker clicks. */
    public void removeFromMap() {
        for (Overlay marker : markers) {
            marker.remove();
        }
        markers.clear();
        baiduMap.removeMarkerClickListener(this);
    }

    /** Moves and zooms the map so that every car shows; does nothing without markers. */
    public void zoomToSpan() {
        if (markers.isEmpty()) {
            return;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (Overlay marker : markers) {
            builder.include(((Marker) marker).getPosition());
        }
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }
}
