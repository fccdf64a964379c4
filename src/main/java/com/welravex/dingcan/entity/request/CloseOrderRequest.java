package com.welravex.dingcan.entity.request;

/**
 * 确认收餐，关闭订单
 */
public class CloseOrderRequest extends BaseRequest {
    public CloseOrderRequest(long orderId) {
        super("625");
        this.orderId = orderId;
    }

    private long orderId;
}
