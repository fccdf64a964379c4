/*
 * Adds one count of unfinished orders to the common result fields.
 */
package com.welravex.dingcan.entity.response;

public class IndexResponse extends BaseResponse {
    private long unCloseOrderNum;//未完成订单数

    public long getUnCloseOrderNum() {
        return unCloseOrderNum;
    }
}
