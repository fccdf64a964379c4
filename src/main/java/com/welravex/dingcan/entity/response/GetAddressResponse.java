/*
 * Read-only address with a name and a code for each level, without a setDefault field. Because it
 * extends BaseResponse, one object carries both the result code and the address.
 */
package com.welravex.dingcan.entity.response;

/**
 * 默认收货地址; the same fields as an entry of the address list (GetAddressItemV2).
 */
public class GetAddressResponse extends BaseResponse {
    /**
     * A primitive long, so it reads as 0 when it was never filled.
     */
    private long addressId;
    private String province;
    private String city;
    private String district;
    private String detailAddress;
    private String provinceCode;
    private String cityCode;
    private String districtCode;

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
}
