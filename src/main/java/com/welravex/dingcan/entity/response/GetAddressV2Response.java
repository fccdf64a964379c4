/*
 * Wraps a list of GetAddressItemV2 entries. The getter hands back the stored list and the setter
 * swaps the reference, so the caller and the response share one list.
 */
package com.welravex.dingcan.entity.response;

import com.welravex.dingcan.entity.GetAddressItemV2;

import java.util.List;

public class GetAddressV2Response extends BaseResponse {
    private List<GetAddressItemV2> getAddressItemV2List;

    public List<GetAddressItemV2> getGetAddressItemV2List() {
        return getAddressItemV2List;
    }

    public void setGetAddressItemV2List(List<GetAddressItemV2> getAddressItemV2List) {
        this.getAddressItemV2List = getAddressItemV2List;
    }
}
