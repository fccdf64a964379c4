/*
 * Carries one order id under REMOVE_ORDER_ACTION_CODE, set once in the constructor.
 */
package com.welravex.dingcan.entity.request;

import com.welravex.dingcan.util.GpConstants;

/**
 * 用户取消订单
 */
public class RemoveOrderRequest extends BaseRequest {
    public RemoveOrderRequest(long orderId) {
        super(GpConstants.REMOVE_ORDER_ACTION_CODE);
        this.orderId = orderId;
    }

    private long orderId;
}
