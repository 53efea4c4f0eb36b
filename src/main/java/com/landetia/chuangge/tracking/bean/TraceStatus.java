/*
 * Holds a begin and end date kept as text plus two integers, count and interval, parsed from JSON
 * with Gson.
 */
package com.landetia.chuangge.tracking.bean;

import com.google.gson.Gson;

public class TraceStatus {

    private String beginDate;
    private String endDate;
    private int count;
    private int interval;

    public static TraceStatus objectFromData(String str) {

        // Keys must match field names exactly, so missing ones leave null dates and zero counts.
        // Malformed text throws JsonSyntaxException, and null input returns null.
        return new Gson().fromJson(str, TraceStatus.class);
    }

    public String getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }
}
