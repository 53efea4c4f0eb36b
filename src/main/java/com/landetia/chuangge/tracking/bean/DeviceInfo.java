/*
 * Plain mutable holder of three strings, each with a getter and a setter. Nothing here checks or
 * formats them, so rows that only use the name may leave license and address null.
 */
package com.landetia.chuangge.tracking.bean;

/**
 * One row of the device info list. The top row uses name, license and address; the others only
 * the name.
 */
public class DeviceInfo {

    private String name;
    private String license;
    private String address;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLicense() {
        return license;
    }

    public void setLicense(String license) {
        this.license = license;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
