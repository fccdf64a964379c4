package com.welravex.dingcan.entity.request;

/**
 * 用户取消订单
 */
public class RemoveOrderRequest extends BaseRequest {
    public RemoveOrderRequest(long orderId) {
        super("603");
        this.orderId = orderId;
    }

    private long orderId;
}
