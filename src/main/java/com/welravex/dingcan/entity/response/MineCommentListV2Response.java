/*
 * Returns one page of MineCommentV2 entries together with a total count and a next-page flag,
 * through plain getters and setters.
 */
package com.welravex.dingcan.entity.response;

import com.welravex.dingcan.entity.MineCommentV2;

import java.util.List;

public class MineCommentListV2Response extends BaseResponse {
    /**
     * This total is boxed, so getTotal() returns null when it was never set, while haveNext falls
     * back to 0.
     */
    private Long total;
    private int haveNext;
    private List<MineCommentV2> mineCommentList;

    public int getHaveNext() {
        return haveNext;
    }

    public void setHaveNext(int haveNext) {
        this.haveNext = haveNext;
    }

    public List<MineCommentV2> getMineCommentList() {
        return mineCommentList;
    }

    public void setMineCommentList(List<MineCommentV2> mineCommentList) {
        this.mineCommentList = mineCommentList;
    }

    public Long getTotal() {
        return total;
    }

    public void setTotal(Long total) {
        this.total = total;
    }
}
