/*
 * Holds one saved address as four plain strings: province, city, district and the street-level
 * address. Each has a getter and a setter with no checks, so any of them stays null until it is
 * set.
 */
package com.welravex.dingcan.DB;

/**
 * One row of the local tb_address table.
 */
public class Address {
    private String province;
    private String city;
    private String district;
    private String address;

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
