/*
 * Returns one page of SearchDishesOfRestaurant entries with an int next-page flag, through plain
 * getters and setters.
 */
package com.welravex.dingcan.entity.response;

import com.welravex.dingcan.entity.SearchDishesOfRestaurant;

import java.util.List;

public class SearchDishesOfRestaurantResponse extends BaseResponse {
    private int haveNext;
    /**
     * The list is null rather than empty until setSearchDishesOfRestaurantList runs, and the
     * getter returns the stored reference.
     */
    private List<SearchDishesOfRestaurant> searchDishesOfRestaurantList;

    public int getHaveNext() {
        return haveNext;
    }

    public void setHaveNext(int haveNext) {
        this.haveNext = haveNext;
    }

    public List<SearchDishesOfRestaurant> getSearchDishesOfRestaurantList() {
        return searchDishesOfRestaurantList;
    }

    public void setSearchDishesOfRestaurantList(List<SearchDishesOfRestaurant> searchDishesOfRestaurantList) {
        this.searchDishesOfRestaurantList = searchDishesOfRestaurantList;
    }
}
