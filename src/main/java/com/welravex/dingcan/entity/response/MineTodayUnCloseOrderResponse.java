/*
 * Pairs a list of MineTodayUnCloseOrder entries with an int haveFavDishes flag, and each field has
 * a plain getter and setter.
 */
package com.welravex.dingcan.entity.response;

import com.welravex.dingcan.entity.MineTodayUnCloseOrder;

import java.util.List;

/**
 * 查询今天未完成的订单用于我的一栏，滚动显示
 */
public class MineTodayUnCloseOrderResponse extends BaseResponse {
    /**
     * The flag defaults to 0, and its setter stores any value without a range check.
     */
    private int haveFavDishes;
    private List<MineTodayUnCloseOrder> mineTodayUnCloseOrderList;

    /**
     * The getter returns the stored list reference, which is null until the setter has run.
     */
    public List<MineTodayUnCloseOrder> getMineTodayUnCloseOrderList() {
        return mineTodayUnCloseOrderList;
    }

    public void setMineTodayUnCloseOrderList(List<MineTodayUnCloseOrder> mineTodayUnCloseOrderList) {
        this.mineTodayUnCloseOrderList = mineTodayUnCloseOrderList;
    }

    public int getHaveFavDishes() {
        return haveFavDishes;
    }

    public void setHaveFavDishes(int haveFavDishes) {
        this.haveFavDishes = haveFavDishes;
    }
}
