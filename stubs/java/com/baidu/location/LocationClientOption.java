/*
 * Stand-in for the Baidu location SDK's options (com.baidu.location.LocationClientOption). The
 * stand-in LocationClient uses the GPS switch and the scan span; the other settings are kept only.
 */
package com.baidu.location;

public class LocationClientOption {
    private boolean openGps;
    private String coorType;
    private String serviceName;
    private boolean poiExtraInfo;
    private String addrType;
    private int scanSpan;
    private int priority;
    private boolean disableCache;

    public boolean isOpenGps() {
        return openGps;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void setPoiExtraInfo(boolean poiExtraInfo) {
        this.poiExtraInfo = poiExtraInfo;
    }

    public void setAddrType(String addrType) {
        this.addrType = addrType;
    }

    public int getScanSpan() {
        return scanSpan;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void disableCache(boolean disableCache) {
        this.disableCache = disableCache;
    }
}
