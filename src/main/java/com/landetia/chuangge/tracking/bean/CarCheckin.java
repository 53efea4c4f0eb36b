/*
 * Holds a check-in date as text and a frequency count, parsed from JSON with Gson. Keys must match
 * the field names, and a missing key leaves null or 0.
 */
package com.landetia.chuangge.tracking.bean;

import com.google.gson.Gson;

public class CarCheckin {

    private String checkInDate;
    private int frequency;

    public static CarCheckin objectFromData(String str) {

        return new Gson().fromJson(str, CarCheckin.class);
    }

    public String getCheckInDate() {
        return checkInDate;
    }

    public void setCheckInDate(String checkInDate) {
        this.checkInDate = checkInDate;
    }

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }
}
