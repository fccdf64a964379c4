package com.welravex.dingcan.entity.request;

public class CheckBalancePayRequest extends BaseRequest {

    /**
     * Adds only restaurantId on top of BaseRequest's common fields.
     */
    public CheckBalancePayRequest(long restaurantId) {
        super("230");
        this.restaurantId = restaurantId;
    }

    private long restaurantId;

}
