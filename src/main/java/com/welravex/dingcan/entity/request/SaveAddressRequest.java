/*
 * Sends one address with province, city and district each given as a name plus a code. These are
 * the same pairs GetAddressItemV2 returns, so an edited entry can be sent back field for field.
 */
package com.welravex.dingcan.entity.request;

import com.welravex.dingcan.util.GpConstants;

public class SaveAddressRequest extends BaseRequest {
    /**
     * addressId -1 adds a new address, any other value updates that address. The leading
     * timestamp is ignored.
     */
    public SaveAddressRequest(long timestamp, long addressId, String province, String city, String district,
                              String provinceCode, String cityCode, String districtCode, String detailAddress) {
        super(GpConstants.ADDRESS_SAVE_ACTION_CODE);
        this.addressId = addressId;
        this.province = province;
        this.city = city;
        this.district = district;
        this.provinceCode = provinceCode;
        this.cityCode = cityCode;
        this.districtCode = districtCode;
        this.detailAddress = detailAddress;
    }

    /**
     * A primitive long, so it can never be null; a value from GetAddressItemV2.getAddressId fits
     * directly.
     */
    private long addressId;
    private String province;
    private String city;
    private String district;
    private String provinceCode;
    private String cityCode;
    private String districtCode;
    private String detailAddress;
}
