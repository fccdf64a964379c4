/*
 * Holds one entry of the address list. Each level appears both as a display name and as a code,
 * the same pairs SaveAddressRequest sends. There are only getters, so an entry stays as received;
 * addressId is the value RemoveAddressRequest and SetDefaultAddressRequest take, with autoboxing
 * to their Long.
 */
package com.welravex.dingcan.entity;

/**
 * One saved delivery address; setDefault 1 marks the default one.
 */
public class GetAddressItemV2 {
    private long addressId;
    private String province;
    private String city;
    private String district;
    private String detailAddress;
    private String provinceCode;
    private String cityCode;
    private String districtCode;
    private int setDefault;

    public long getAddressId() {
        return addressId;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getDistrictCode() {
        return districtCode;
    }

    public int getSetDefault() {
        return setDefault;
    }
}
