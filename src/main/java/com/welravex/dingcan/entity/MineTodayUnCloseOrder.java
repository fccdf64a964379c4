/*
 * Read-only summary of an order: ids, order time, restaurant name and a numeric status code.
 * orderedTime is kept as a String, so parsing it with that pattern is up to the caller, and a
 * malformed value fails only there.
 */
package com.welravex.dingcan.entity;

/**
 * 今天未完成的订单. orderedTime uses "yyyy-MM-dd HH:mm:ss".
 */
public class MineTodayUnCloseOrder {
    private long orderId;
    private String orderSn;
    private String orderedTime;
    private String restaurantName;
    private int orderStatus;

    public long getOrderId() {
        return orderId;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public String getOrderedTime() {
        return orderedTime;
    }

    public String getRestaurantName() {
        return restaurantName;
    }

    public int getOrderStatus() {
        return orderStatus;
    }
}
