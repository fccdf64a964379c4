/*
 * Wraps a list of RestaurantCategoryList entries. The getter returns the stored reference and the
 * setter replaces it, so a change to the list is seen by both the caller and the response.
 */
package com.welravex.dingcan.entity.response;

import com.welravex.dingcan.entity.RestaurantCategoryList;

import java.util.List;

public class RestaurantCategoryResponse extends BaseResponse {
    private List<RestaurantCategoryList> restaurantCategoryLists;

    public List<RestaurantCategoryList> getRestaurantCategoryLists() {
        return restaurantCategoryLists;
    }

    public void setRestaurantCategoryLists(List<RestaurantCategoryList> restaurantCategoryLists) {
        this.restaurantCategoryLists = restaurantCategoryLists;
    }
}
