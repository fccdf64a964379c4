/*
 * Returns one page of RestaurantListLbsV3 entries with an int next-page flag, each held in a field
 * with a plain getter and setter.
 */
package com.welravex.dingcan.entity.response;

import com.welravex.dingcan.entity.RestaurantListLbsV3;

import java.util.List;

public class RestaurantListLbsV3Response extends BaseResponse {
    /**
     * The flag is an int, not a boolean, and defaults to 0, while the setter stores any value.
     */
    private int haveNext;
    private List<RestaurantListLbsV3> restaurantListLbsV3List;

    public int getHaveNext() {
        return haveNext;
    }

    public void setHaveNext(int haveNext) {
        this.haveNext = haveNext;
    }

    public List<RestaurantListLbsV3> getRestaurantListLbsV3List() {
        return restaurantListLbsV3List;
    }

    public void setRestaurantListLbsV3List(List<RestaurantListLbsV3> restaurantListLbsV3List) {
        this.restaurantListLbsV3List = restaurantListLbsV3List;
    }
}
