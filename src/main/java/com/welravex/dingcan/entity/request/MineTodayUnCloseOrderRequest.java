/*
 * Sends ORDERS_CURRENT_ACTION_CODE with the base envelope only; the class defines no fields.
 */
package com.welravex.dingcan.entity.request;

import com.welravex.dingcan.util.GpConstants;

public class MineTodayUnCloseOrderRequest extends BaseRequest {
    public MineTodayUnCloseOrderRequest() {
        super(GpConstants.ORDERS_CURRENT_ACTION_CODE);
    }
}
