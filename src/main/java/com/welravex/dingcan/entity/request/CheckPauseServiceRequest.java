/*
 * Request carrying one restaurant id. The constructor passes CHECK_PAUSE_SERVICE_CODE to
 * BaseRequest, and the field has no accessor afterwards.
 */
package com.welravex.dingcan.entity.request;

import com.welravex.dingcan.util.GpConstants;

/**
 * 检查餐馆是否暂停接单
 */
public class CheckPauseServiceRequest extends BaseRequest {
    public CheckPauseServiceRequest(long restaurantId) {
        super(GpConstants.CHECK_PAUSE_SERVICE_CODE);
        this.restaurantId = restaurantId;
    }

    private long restaurantId;
}
