package com.welravex.dingcan.entity.request;

public class OrderDetailRequest extends BaseRequest {
    public OrderDetailRequest(long orderId) {
        super("621");
        this.orderId = orderId;
    }

    private long orderId;
}
