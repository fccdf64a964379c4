/*
 * Requests one page of a restaurant's comments. restaurantId is a boxed Long, so null can be
 * passed, while pageSize and pageNum are stored unchecked.
 */
package com.welravex.dingcan.entity.request;

import com.welravex.dingcan.util.GpConstants;

public class CommentListV2Request extends BaseRequest {
    public CommentListV2Request(Long restaurantId, int pageSize, int pageNum) {
        super(GpConstants.COMMENT_OF_RESTAURANT_LIST_ACTION_CODE);
        this.restaurantId = restaurantId;
        this.pageSize = pageSize;
        this.pageNum = pageNum;
    }

    private Long restaurantId;
    private int pageSize;
    private int pageNum;
}
