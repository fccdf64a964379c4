/*
 * Request for one ad's details. It carries the ad id and a size alongside the common request
 * envelope.
 */
package com.welravex.dingcan.entity.request;

import com.welravex.dingcan.util.GpConstants;

public class AdDetailsRequest extends BaseRequest {

    public AdDetailsRequest(long adId, int size) {
        super(GpConstants.AD_DETAILS_ACTION_CODE);
        this.adId = adId;
        this.size = size;
    }

    private long adId;
    private int size;

}
