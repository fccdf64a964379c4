/*
 * Returns one page of OrdersCenter entries plus two int flags, haveNext and haveFavDishes, each
 * held in a field with a plain getter and setter.
 */
package com.welravex.dingcan.entity.response;

import com.welravex.dingcan.entity.OrdersCenter;

import java.util.List;

public class OrdersCenterResponse extends BaseResponse {
    private int haveNext;
    private List<OrdersCenter> ordersCenterList;
    /**
     * This is the same int flag that MineTodayUnCloseOrderResponse carries, and it defaults to 0
     * here too.
     */
    private int haveFavDishes;

    public int getHaveNext() {
        return haveNext;
    }

    public void setHaveNext(int haveNext) {
        this.haveNext = haveNext;
    }

    public List<OrdersCenter> getOrdersCenterList() {
        return ordersCenterList;
    }

    public void setOrdersCenterList(List<OrdersCenter> ordersCenterList) {
        this.ordersCenterList = ordersCenterList;
    }

    public int getHaveFavDishes() {
        return haveFavDishes;
    }

    public void setHaveFavDishes(int haveFavDishes) {
        this.haveFavDishes = haveFavDishes;
    }
}
