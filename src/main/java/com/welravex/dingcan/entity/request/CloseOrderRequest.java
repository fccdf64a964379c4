/*
 * Request carrying one order id under ORDERS_CLOSE_ACTION_CODE; the id is fixed at construction.
 */
package com.welravex.dingcan.entity.request;

import com.welravex.dingcan.util.GpConstants;

/**
 * 确认收餐，关闭订单
 */
public class CloseOrderRequest extends BaseRequest {
    public CloseOrderRequest(long orderId) {
        super(GpConstants.ORDERS_CLOSE_ACTION_CODE);
        this.orderId = orderId;
    }

    private long orderId;
}
