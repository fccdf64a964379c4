/*
 * Wraps a list of AdListV2 items in a response; with only a getter, the list is null unless filled
 * from outside.
 */
package com.welravex.dingcan.entity.response;

import com.welravex.dingcan.entity.AdListV2;

import java.util.List;

public class AdListV2Response extends BaseResponse {
    private List<AdListV2> adListV2s;

    public List<AdListV2> getAdListV2s() {
        return adListV2s;
    }
}
