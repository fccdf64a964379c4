/*
 * Returns the result of a recharge request through read-only getters, with no setters defined.
 */
package com.welravex.dingcan.entity.response;

public class ChargeResponse extends BaseResponse {
    /**
     * This is the order serial for the charge, and it stays null unless populated from outside
     * this class.
     */
    private String chargeOrderSn;
    private float chargePrice;//充值金额
    private String name;//用户名
    private String loginName;//登录名
    private String requestString;//第三方支付宝请求字符串

    public String getChargeOrderSn() {
        return chargeOrderSn;
    }

    public String getName() {
        return name;
    }

    public String getLoginName() {
        return loginName;
    }

    public float getChargePrice() {
        return chargePrice;
    }

    public String getRequestString() {
        return requestString;
    }
}
