package com.welravex.dingcan.entity.request;

/**
 * 检查餐馆是否暂停接单
 */
public class CheckPauseServiceRequest extends BaseRequest {
    public CheckPauseServiceRequest(long restaurantId) {
        super("209");
        this.restaurantId = restaurantId;
    }

    private long restaurantId;
}
