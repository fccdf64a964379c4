/*
 * Read-only order detail: restaurant contact, delivery text, times as Strings, money as boxed
 * Floats, and two lists, one of dish lines and one of status changes. Because the timeline is
 * newest first, its first element holds the current status.
 */
package com.welravex.dingcan.entity.response;

import com.welravex.dingcan.entity.OrderDetailItem;
import com.welravex.dingcan.entity.OrderDetailStatusTimeline;

import java.util.List;

/**
 * 订单详情. Times use "yyyy-MM-dd HH:mm:ss"; the status timeline lists the newest status first.
 */
public class OrderDetailResponse extends BaseResponse {
    private long orderId;
    private String restaurantName;
    private String restaurantTel;
    private String remark;
    private String address;
    private String orderTime;
    private String expectTime;
    /**
     * These boxed Floats may be null; unboxing one into a float throws NullPointerException, so
     * check before doing arithmetic.
     */
    private Float takeOutPrice;
    private Float totalPrice;
    private List<OrderDetailItem> orderDetailItemList;
    private List<OrderDetailStatusTimeline> orderDetailStatusTimelineList;

    public long getOrderId() {
        return orderId;
    }

    public String getRestaurantName() {
        return restaurantName;
    }

    public String getRestaurantTel() {
        return restaurantTel;
    }

    public String getRemark() {
        return remark;
    }

    public String getAddress() {
        return address;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public String getExpectTime() {
        return expectTime;
    }

    public Float getTakeOutPrice() {
        return takeOutPrice;
    }

    public Float getTotalPrice() {
        return totalPrice;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this response.
     */
    public List<OrderDetailItem> getOrderDetailItemList() {
        return orderDetailItemList;
    }

    public List<OrderDetailStatusTimeline> getOrderDetailStatusTimelineList() {
        return orderDetailStatusTimelineList;
    }
}
