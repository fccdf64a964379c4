package com.welravex.dingcan.entity.request;

public class CommentListV2Request extends BaseRequest {
    public CommentListV2Request(Long restaurantId, int pageSize, int pageNum) {
        super("229");
        this.restaurantId = restaurantId;
        this.pageSize = pageSize;
        this.pageNum = pageNum;
    }

    private Long restaurantId;
    private int pageSize;
    private int pageNum;
}
