/*
 * Parses identity text (license, name, phone, serial number), a GPS position with direction and
 * speed, a base-station position with range, and two status integers from JSON with Gson. Keys
 * must match the field names exactly, since no naming annotations are used.
 */
package com.landetia.chuangge.tracking.bean;

import com.google.gson.Gson;

public class UserInfo {

    private String license;
    private String name;
    private String phone;
    private String serialNumber;
    /**
     * A missing coordinate key reads as 0.0, which is also a valid coordinate, so an absent value
     * cannot be told apart from a real zero.
     */
    private double lat;
    private double lon;
    /**
     * The base-station position is kept apart from lat and lon, with its own range and date;
     * nothing here picks between the two.
     */
    private double baseStationLat;
    private double baseStationLon;
    private int baseStationRange;
    /**
     * Direction is stored as a float and speed as an int, both narrower than the double
     * coordinates.
     */
    private float direction;
    private String baseStationDate;
    /**
     * Status values are raw integers, and missing keys read as 0.
     */
    private int accStatus;
    private int recordStatus;
    /**
     * Timestamps are text that nothing here parses; a missing key leaves null.
     */
    private String lastGpsAt;
    private int speed;

    public static UserInfo objectFromData(String str) {

        // Malformed JSON throws JsonSyntaxException, and null input returns null.
        return new Gson().fromJson(str, UserInfo.class);
    }

    public int getAccStatus() {
        return accStatus;
    }

    public String getBaseStationDate() {
        return baseStationDate;
    }

    public double getBaseStationLat() {
        return baseStationLat;
    }

    public double getBaseStationLon() {
        return baseStationLon;
    }

    public int getBaseStationRange() {
        return baseStationRange;
    }

    public float getDirection() {
        return direction;
    }

    public String getLastGpsAt() {
        return lastGpsAt;
    }

    public double getLat() {
        return lat;
    }

    public String getLicense() {
        return license;
    }

    public double getLon() {
        return lon;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public int getRecordStatus() {
        return recordStatus;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public int getSpeed() {
        return speed;
    }

    public void setAccStatus(int accStatus) {
        this.accStatus = accStatus;
    }

    public void setBaseStationDate(String baseStationDate) {
        this.baseStationDate = baseStationDate;
    }

    public void setBaseStationLat(double baseStationLat) {
        this.baseStationLat = baseStationLat;
    }

    public void setBaseStationLon(double baseStationLon) {
        this.baseStationLon = baseStationLon;
    }

    public void setBaseStationRange(int baseStationRange) {
        this.baseStationRange = baseStationRange;
    }

    public void setDirection(float direction) {
        this.direction = direction;
    }

    public void setLastGpsAt(String lastGpsAt) {
        this.lastGpsAt = lastGpsAt;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLicense(String license) {
        this.license = license;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setRecordStatus(int recordStatus) {
        this.recordStatus = recordStatus;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }


}
