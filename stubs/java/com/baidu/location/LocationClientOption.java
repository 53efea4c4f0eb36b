// Stand-in for the Baidu location SDK's LocationClientOption. The fix comes from this machine, so GPS,
// coordinate type, address, direction and description requests change nothing; only the scan span is used.
package com.baidu.location;

public class LocationClientOption {
    int scanSpan;

    public void setOpenGps(boolean open) {
    }

    public void setCoorType(String coorType) {
    }

    public void setIsNeedAddress(boolean need) {
    }

    public void setNeedDeviceDirect(boolean need) {
    }

    public void setIsNeedLocationDescribe(boolean need) {
    }

    /** Milliseconds between fixes; below 1000 a start gives a single fix. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}
