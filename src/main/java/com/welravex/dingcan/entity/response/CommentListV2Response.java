/*
 * Returns one page of CommentV2 entries along with a total count and a next-page flag, all through
 * plain getters and setters.
 */
package com.welravex.dingcan.entity.response;

import com.welravex.dingcan.entity.CommentV2;

import java.util.List;

public class CommentListV2Response extends BaseResponse {
    /**
     * This total is a boxed Long, so it is null until set, and unboxing a null getTotal() into a
     * long throws NullPointerException.
     */
    private Long total;
    private int haveNext;
    private List<CommentV2> commentList;

    public int getHaveNext() {
        return haveNext;
    }

    public void setHaveNext(int haveNext) {
        this.haveNext = haveNext;
    }

    public List<CommentV2> getCommentList() {
        return commentList;
    }

    public void setCommentList(List<CommentV2> commentList) {
        this.commentList = commentList;
    }

    public Long getTotal() {
        return total;
    }

    public void setTotal(Long total) {
        this.total = total;
    }
}
