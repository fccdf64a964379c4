/*
 * Carries a float charge amount and an int API type selector, both stored as given with no range
 * checks.
 */
package com.welravex.dingcan.entity.request;

import com.welravex.dingcan.util.GpConstants;

/**
 * 类说明 : 充值
 */

public class ChargeRequest extends BaseRequest {
    public ChargeRequest(float chargePrice, int chargeApiType) {
        super(GpConstants.CHARGE_ACTION_CODE);
        this.chargePrice = chargePrice;
        this.chargeApiType = chargeApiType;
    }

    private float chargePrice;
    private int chargeApiType;
}
