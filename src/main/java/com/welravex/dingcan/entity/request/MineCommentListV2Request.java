/*
 * Requests one page of the current user's comments; it carries no user id, only paging, under
 * MINE_COMMENT_LIST_ACTION_CODE.
 */
package com.welravex.dingcan.entity.request;

import com.welravex.dingcan.util.GpConstants;

public class MineCommentListV2Request extends BaseRequest {
    public MineCommentListV2Request(int pageSize, int pageNum) {
        super(GpConstants.MINE_COMMENT_LIST_ACTION_CODE);
        this.pageSize = pageSize;
        this.pageNum = pageNum;
    }

    //每页个数
    private int pageSize;
    //第几页，从1开始
    private int pageNum;
}
