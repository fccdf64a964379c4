/*
 * Requests one page of order history using paging only. With pageNum starting at 1, page 3 with a
 * page size of 10 covers rows 21 to 30.
 */
package com.welravex.dingcan.entity.request;

import com.welravex.dingcan.util.GpConstants;

public class OrdersCenterRequest extends BaseRequest {
    public OrdersCenterRequest(int pageSize, int pageNum) {
        super(GpConstants.ORDERS_HISTORY_ACTION_CODE);
        this.pageSize = pageSize;
        this.pageNum = pageNum;
    }

    //每页个数
    private int pageSize;
    //第几页，从1开始
    private int pageNum;
}
