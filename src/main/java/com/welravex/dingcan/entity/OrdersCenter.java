/*
 * Extends the unfinished-order summary with two read-only fields, so every MineTodayUnCloseOrder
 * getter also works on a history row.
 */
package com.welravex.dingcan.entity;

/**
 * 历史订单: an order row plus its restaurant id and whether it was rated (hadGrade 1).
 */
public class OrdersCenter extends MineTodayUnCloseOrder {
    private long restaurantId;
    private int hadGrade;

    public long getRestaurantId() {
        return restaurantId;
    }

    public int getHadGrade() {
        return hadGrade;
    }
}
