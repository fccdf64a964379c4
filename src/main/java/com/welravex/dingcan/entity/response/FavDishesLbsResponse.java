/*
 * Returns one page of FavDishesLbs entries with an int next-page flag, through plain getters and
 * setters.
 */
package com.welravex.dingcan.entity.response;

import com.welravex.dingcan.entity.FavDishesLbs;

import java.util.List;

public class FavDishesLbsResponse extends BaseResponse {
    /**
     * The flag starts at 0 and is an int rather than a boolean, so any value can be stored.
     */
    private int haveNext;
    private List<FavDishesLbs> favDishesLbsList;

    public int getHaveNext() {
        return haveNext;
    }

    public void setHaveNext(int haveNext) {
        this.haveNext = haveNext;
    }

    public List<FavDishesLbs> getFavDishesLbsList() {
        return favDishesLbsList;
    }

    public void setFavDishesLbsList(List<FavDishesLbs> favDishesLbsList) {
        this.favDishesLbsList = favDishesLbsList;
    }
}
