/*
 * Carries one order id under ORDERS_DETAIL_ACTION_CODE, fixed at construction.
 */
package com.welravex.dingcan.entity.request;

import com.welravex.dingcan.util.GpConstants;

public class OrderDetailRequest extends BaseRequest {
    public OrderDetailRequest(long orderId) {
        super(GpConstants.ORDERS_DETAIL_ACTION_CODE);
        this.orderId = orderId;
    }

    private long orderId;
}
