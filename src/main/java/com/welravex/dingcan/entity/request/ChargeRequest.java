package com.welravex.dingcan.entity.request;

/**
 * 类说明 : 充值
 */

public class ChargeRequest extends BaseRequest {
    /**
     * The amount is kept as a float exactly as passed, with no rounding or range check.
     */
    public ChargeRequest(float chargePrice, int chargeApiType) {
        super("701");
        this.chargePrice = chargePrice;
        this.chargeApiType = chargeApiType;
    }

    private float chargePrice;
    private int chargeApiType;
}
