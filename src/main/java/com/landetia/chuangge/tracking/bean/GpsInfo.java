/*
 * Track data turned from JSON text into beans through objectFromData, with read-only getters over
 * the parsed points.
 */
package com.landetia.chuangge.tracking.bean;

import com.google.gson.Gson;

import java.util.List;

/**
 * A device's track for a period, parsed by Gson from the "gpsList" key, oldest point first.
 */
public class GpsInfo {

    private List<GpsListBean> gpsList;

    /**
     * Parses with a fresh Gson on each call. Malformed JSON throws Gson's JsonSyntaxException, and
     * a reply without the gpsList key leaves the list null.
     */
    public static GpsInfo objectFromData(String str) {

        return new Gson().fromJson(str, GpsInfo.class);
    }

    public List<GpsListBean> getGpsList() {
        return gpsList;
    }

    /**
     * One track point: lat and lon as doubles, speed, a float direction and the creation time kept
     * as the raw string.
     */
    public static class GpsListBean {
        private double lat;
        private double lon;
        private double speed;
        private float direction;
        private String createDate;

        public double getLat() {
            return lat;
        }

        public double getLon() {
            return lon;
        }

        public double getSpeed() {
            return speed;
        }

        public float getDirection() {
            return direction;
        }

        public String getCreateDate() {
            return createDate;
        }
    }
}
