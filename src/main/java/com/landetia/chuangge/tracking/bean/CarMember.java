/*
 * Three read-only strings for one car row; with no setters or constructor, they stay null unless
 * something fills the fields directly.
 */
package com.landetia.chuangge.tracking.bean;

/**
 * One car row of CarListAdapter: brand, plate number and status text.
 */
public class CarMember {

    private String brand;
    private String number;
    private String status;

    public String getBrand() {
        return brand;
    }

    public String getNumber() {
        return number;
    }

    public String getStatus() {
        return status;
    }
}
