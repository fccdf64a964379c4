/*
 * Holds a position with its address text and a source type. The empty constructor and the setters
 * let it be filled step by step, and clone gives a copy that can be changed on its own.
 */
package com.welravex.dingcan.entity;

/**
 * 位置信息. type 1: 定位所得，2: 地图选点. A location at 0,0 counts as no position.
 */
public class MLocation implements Cloneable {
    private String address;
    private double latitude;
    private double longitude;
    private int type;

    public MLocation() {
    }

    public MLocation(String address, double latitude, double longitude, int type) {
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
        this.type = type;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Both coordinates must be exactly 0, so 0,0 counts as empty but 0,116.4 does not; the
     * comparison has no tolerance.
     */
    public boolean isEmpty() {
        return latitude == 0 && longitude == 0;
    }

    /**
     * A field-by-field copy, so later changes to this object do not reach the copy.
     */
    @Override
    public MLocation clone() {
        try {
            // Object.clone copies every field; address is an immutable String, so sharing it does
            // not link the two objects.
            return (MLocation) super.clone();
        } catch (CloneNotSupportedException e) {
            // This cannot happen because the class implements Cloneable, so callers are spared a
            // checked exception they could never see.
            throw new AssertionError(e);
        }
    }
}
