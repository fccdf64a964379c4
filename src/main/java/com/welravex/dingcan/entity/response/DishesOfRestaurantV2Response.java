/*
 * Returns one page of DishesOfRestaurantV2 entries together with an int flag saying whether more
 * pages follow.
 */
package com.welravex.dingcan.entity.response;

import com.welravex.dingcan.entity.DishesOfRestaurantV2;

import java.util.List;

public class DishesOfRestaurantV2Response extends BaseResponse {
    /**
     * The flag defaults to 0 until set, and because it is an int rather than a boolean, callers
     * compare its value.
     */
    private int haveNext; //是否有下一页
    private List<DishesOfRestaurantV2> dishesOfRestaurantV2List;

    public int getHaveNext() {
        return haveNext;
    }

    public void setHaveNext(int haveNext) {
        this.haveNext = haveNext;
    }

    public List<DishesOfRestaurantV2> getDishesOfRestaurantV2List() {
        return dishesOfRestaurantV2List;
    }

    public void setDishesOfRestaurantV2List(List<DishesOfRestaurantV2> dishesOfRestaurantV2List) {
        this.dishesOfRestaurantV2List = dishesOfRestaurantV2List;
    }
}
