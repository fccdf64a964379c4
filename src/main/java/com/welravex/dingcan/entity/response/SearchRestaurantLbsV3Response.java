/*
 * Returns one page of SearchRestaurantLbsV3 entries with an int next-page flag, through plain
 * getters and setters.
 */
package com.welravex.dingcan.entity.response;

import com.welravex.dingcan.entity.SearchRestaurantLbsV3;

import java.util.List;

public class SearchRestaurantLbsV3Response extends BaseResponse {
    /**
     * The flag defaults to 0, and because it is an int, the setter stores values other than 0 or 1
     * unchecked.
     */
    private int haveNext;
    private List<SearchRestaurantLbsV3> searchRestaurantLbsV3List;

    public int getHaveNext() {
        return haveNext;
    }

    public void setHaveNext(int haveNext) {
        this.haveNext = haveNext;
    }

    public List<SearchRestaurantLbsV3> getSearchRestaurantLbsV3List() {
        return searchRestaurantLbsV3List;
    }

    public void setSearchRestaurantLbsV3List(List<SearchRestaurantLbsV3> searchRestaurantLbsV3List) {
        this.searchRestaurantLbsV3List = searchRestaurantLbsV3List;
    }
}
