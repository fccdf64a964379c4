/*
 * Balance-payment check for a single restaurant id, sent with the shared request envelope.
 */
package com.welravex.dingcan.entity.request;

import com.welravex.dingcan.util.GpConstants;

public class CheckBalancePayRequest extends BaseRequest {

    public CheckBalancePayRequest(long restaurantId) {
        super(GpConstants.CHECK_BALANCE_PAY_ACTION_CODE);
        this.restaurantId = restaurantId;
    }

    private long restaurantId;

}
