/*
 * Holds one int flag for balance payment, with a plain getter and setter.
 */
package com.welravex.dingcan.entity.response;

public class CheckBalancePayResponse extends BaseResponse {

    /**
     * The setter stores any int, so values other than 0 or 1 pass through unchecked.
     */
    private int support; //是否支持余额支付 0-不支持 1-支持

    public int getSupport() {
        return support;
    }

    public void setSupport(int support) {
        this.support = support;
    }
}
