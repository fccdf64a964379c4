/*
 * Holds name, balance and spending totals, but only remainingNum has an accessor in this class.
 */
package com.welravex.dingcan.entity.response;

public class MineInfoResponse extends BaseResponse {
    private String name;
    private float remainingNum;
    private float totalExpendAmount;//消费总额
    private float totalChargeAmount;//充值金额总额

    public float getRemainingNum() {
        return remainingNum;
    }
}
