/*
 * Mutable holder for one point of interest. PoiOverlay fills it from each search hit, then uses
 * location as the marker's position and name as its title. address and phoneNum are carried along
 * for the screen to read. Nothing here checks any value, so any field may be null.
 */
package com.landetia.chuangge.tracking.bean;

import com.baidu.mapapi.model.LatLng;

/**
 * A point of interest found around the map: name, address, phone and position. Its type, the
 * index of the keyword that found it in R.array.poi_keyword, is set but read nowhere, so it is not
 * kept.
 */
public class CustomPoi {
    private String name;
    private String address;
    private String phoneNum;
    private LatLng location;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public LatLng getLocation() {
        return location;
    }

    public void setLocation(LatLng location) {
        this.location = location;
    }

    public void setType(int type) {
    }
}
