/*
 * Stand-in for the Baidu location SDK's options (com.baidu.location.LocationClientOption). The
 * stand-in LocationClient uses the GPS switch and the scan span; the other settings are taken and
 * not kept.
 */
package com.baidu.location;

public class LocationClientOption {
    private boolean openGps;
    private int scanSpan;

    public boolean isOpenGps() {
        return openGps;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    /**
     * Ignored: fixes stay in the platform's WGS84, while Baidu converts them to this type.
     */
    public void setCoorType(String coorType) {
    }

    public void setServiceName(String serviceName) {
    }

    public void setPoiExtraInfo(boolean poiExtraInfo) {
    }

    public void setAddrType(String addrType) {
    }

    public int getScanSpan() {
        return scanSpan;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setPriority(int priority) {
    }

    public void disableCache(boolean disableCache) {
    }
}
