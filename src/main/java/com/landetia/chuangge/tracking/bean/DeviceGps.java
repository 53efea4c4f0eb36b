/*
 * Wraps a device position record parsed from JSON, whose single "deviceGps" key fills the nested
 * bean. The bean groups several position sources, each with coordinates plus a speed and direction
 * or a range, and a date string. It implements Parcelable so it can be put in an Intent or Bundle.
 * Writing and reading use a fixed field order that differs from the declaration order, so both
 * lists must change together.
 */
package com.landetia.chuangge.tracking.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

public class DeviceGps {

    /**
     * Null when the JSON lacks a "deviceGps" key, so callers of getDeviceGps must check before
     * use.
     */
    private DeviceGpsBean deviceGps;

    public static DeviceGps objectFromData(String str) {

        // Keys must match field names exactly, as no naming annotations are used; malformed JSON
        // throws JsonSyntaxException, and a null string returns null.
        return new Gson().fromJson(str, DeviceGps.class);
    }

    public DeviceGpsBean getDeviceGps() {
        // Returns the nested bean as parsed, or null, without copying it.
        return deviceGps;
    }

    public void setDeviceGps(DeviceGpsBean deviceGps) {
        this.deviceGps = deviceGps;
    }

    public static class DeviceGpsBean implements Parcelable {

        /**
         * The only non-position value; it is written first and read first in the parcel.
         */
        private int acc;
        /**
         * Dates are kept as text; nothing here parses them.
         */
        private String firstLocationDate;
        private double firstLocationLat;
        private double firstLocationLon;
        /**
         * Ranges are ints while coordinates, speeds and directions are doubles; the parcel code
         * uses the matching readInt or readDouble for each.
         */
        private int firstLocationRange;
        private double lastTrackLat;
        private double lastTrackLon;
        /**
         * Speed and direction exist only for the track and real sources; the first location and
         * base station carry a range instead.
         */
        private double lastTrackSpeed;
        private double lastTrackDirection;
        private String lastTrackDate;
        private double lastRealLat;
        private double lastRealLon;
        private double lastRealSpeed;
        private double lastRealDirection;
        private String lastRealDate;
        private double lastBaseStationLat;
        private double lastBaseStationLon;
        private int lastBaseStationRange;
        private String lastBaseStationDate;

        /**
         * Reads in the exact order writeToParcel writes: acc, then the four date strings, then
         * each source's longitude before latitude, followed by its range or by its speed and
         * direction. A type or order mismatch here would misread every later value.
         */
        protected DeviceGpsBean(Parcel in) {
            setAcc(in.readInt());
            setFirstLocationDate(in.readString());
            setLastTrackDate(in.readString());
            setLastRealDate(in.readString());
            setLastBaseStationDate(in.readString());
            setFirstLocationLon(in.readDouble());
            setFirstLocationLat(in.readDouble());
            setFirstLocationRange(in.readInt());
            setLastTrackLon(in.readDouble());
            setLastTrackLat(in.readDouble());
            setLastTrackSpeed(in.readDouble());
            setLastTrackDirection(in.readDouble());
            setLastRealLon(in.readDouble());
            setLastRealLat(in.readDouble());
            setLastRealSpeed(in.readDouble());
            setLastRealDirection(in.readDouble());
            setLastBaseStationLon(in.readDouble());
            setLastBaseStationLat(in.readDouble());
            setLastBaseStationRange(in.readInt());

        }

        /**
         * Required by the Parcelable contract; the platform uses it to rebuild beans, and arrays
         * of them, from a Parcel.
         */
        public static final Creator<DeviceGpsBean> CREATOR = new Creator<DeviceGpsBean>() {
            @Override
            public DeviceGpsBean createFromParcel(Parcel in) {
                return new DeviceGpsBean(in);
            }

            @Override
            public DeviceGpsBean[] newArray(int size) {
                // The array is returned with every element null.
                return new DeviceGpsBean[size];
            }
        };

        public int getAcc() {
            return acc;
        }

        public void setAcc(int acc) {
            this.acc = acc;
        }

        public String getFirstLocationDate() {
            return firstLocationDate;
        }

        public void setFirstLocationDate(String firstLocationDate) {
            this.firstLocationDate = firstLocationDate;
        }

        public double getFirstLocationLat() {
            return firstLocationLat;
        }

        public void setFirstLocationLat(double firstLocationLat) {
            this.firstLocationLat = firstLocationLat;
        }

        public double getFirstLocationLon() {
            return firstLocationLon;
        }

        public void setFirstLocationLon(double firstLocationLon) {
            this.firstLocationLon = firstLocationLon;
        }

        public int getFirstLocationRange() {
            return firstLocationRange;
        }

        public void setFirstLocationRange(int firstLocationRange) {
            this.firstLocationRange = firstLocationRange;
        }

        /**
         * Last-track, last-real and base-station values are kept as separate sources; nothing here
         * picks one as the current position.
         */
        public double getLastTrackLat() {
            return lastTrackLat;
        }

        public void setLastTrackLat(double lastTrackLat) {
            this.lastTrackLat = lastTrackLat;
        }

        public double getLastTrackLon() {
            return lastTrackLon;
        }

        public void setLastTrackLon(double lastTrackLon) {
            this.lastTrackLon = lastTrackLon;
        }

        public double getLastTrackSpeed() {
            return lastTrackSpeed;
        }

        public void setLastTrackSpeed(double lastTrackSpeed) {
            this.lastTrackSpeed = lastTrackSpeed;
        }

        public double getLastTrackDirection() {
            return lastTrackDirection;
        }

        public void setLastTrackDirection(double lastTrackDirection) {
            this.lastTrackDirection = lastTrackDirection;
        }

        public String getLastTrackDate() {
            return lastTrackDate;
        }

        public void setLastTrackDate(String lastTrackDate) {
            this.lastTrackDate = lastTrackDate;
        }

        public double getLastRealLat() {
            return lastRealLat;
        }

        public void setLastRealLat(double lastRealLat) {
            this.lastRealLat = lastRealLat;
        }

        public double getLastRealLon() {
            return lastRealLon;
        }

        public void setLastRealLon(double lastRealLon) {
            this.lastRealLon = lastRealLon;
        }

        public double getLastRealSpeed() {
            return lastRealSpeed;
        }

        public void setLastRealSpeed(double lastRealSpeed) {
            this.lastRealSpeed = lastRealSpeed;
        }

        public double getLastRealDirection() {
            return lastRealDirection;
        }

        public void setLastRealDirection(double lastRealDirection) {
            this.lastRealDirection = lastRealDirection;
        }

        public String getLastRealDate() {
            return lastRealDate;
        }

        public void setLastRealDate(String lastRealDate) {
            this.lastRealDate = lastRealDate;
        }

        public double getLastBaseStationLat() {
            return lastBaseStationLat;
        }

        public void setLastBaseStationLat(double lastBaseStationLat) {
            this.lastBaseStationLat = lastBaseStationLat;
        }

        public double getLastBaseStationLon() {
            return lastBaseStationLon;
        }

        public void setLastBaseStationLon(double lastBaseStationLon) {
            this.lastBaseStationLon = lastBaseStationLon;
        }

        public int getLastBaseStationRange() {
            return lastBaseStationRange;
        }

        public void setLastBaseStationRange(int lastBaseStationRange) {
            this.lastBaseStationRange = lastBaseStationRange;
        }

        public String getLastBaseStationDate() {
            return lastBaseStationDate;
        }

        public void setLastBaseStationDate(String lastBaseStationDate) {
            this.lastBaseStationDate = lastBaseStationDate;
        }

        @Override
        public int describeContents() {
            // Zero means the parcel holds no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order below defines the parcel layout and must match the Parcel constructor step
            // for step; a new field must go in at the same position in both.
            dest.writeInt(getAcc());
            dest.writeString(getFirstLocationDate());
            dest.writeString(getLastTrackDate());
            dest.writeString(getLastRealDate());
            // A null date string is written and read back as null.
            dest.writeString(getLastBaseStationDate());
            // Each position is written longitude first, unlike the field declarations, which list
            // latitude first.
            dest.writeDouble(getFirstLocationLon());
            dest.writeDouble(getFirstLocationLat());
            dest.writeInt(getFirstLocationRange());
            dest.writeDouble(getLastTrackLon());
            dest.writeDouble(getLastTrackLat());
            dest.writeDouble(getLastTrackSpeed());
            dest.writeDouble(getLastTrackDirection());
            dest.writeDouble(getLastRealLon());
            dest.writeDouble(getLastRealLat());
            dest.writeDouble(getLastRealSpeed());
            dest.writeDouble(getLastRealDirection());
            dest.writeDouble(getLastBaseStationLon());
            dest.writeDouble(getLastBaseStationLat());
            dest.writeInt(getLastBaseStationRange());

        }
    }
}
