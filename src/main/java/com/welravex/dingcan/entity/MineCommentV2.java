/*
 * Extends CommentV2 with the restaurant's id and name, both read-only; every CommentV2 getter
 * works on it unchanged.
 */
package com.welravex.dingcan.entity;

/**
 * 我的点评: a comment plus the restaurant it was written about.
 */
public class MineCommentV2 extends CommentV2 {
    private long restaurantId;
    private String restaurantName;

    public long getRestaurantId() {
        return restaurantId;
    }

    public String getRestaurantName() {
        return restaurantName;
    }
}
