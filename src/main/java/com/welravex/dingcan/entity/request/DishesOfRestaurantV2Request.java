/*
 * Requests one page of a restaurant's dishes. The constructor takes restaurantId last, after the
 * paging pair, so mixing up the long categoryId and the long restaurantId would compile unnoticed.
 */
package com.welravex.dingcan.entity.request;

import com.welravex.dingcan.util.GpConstants;

public class DishesOfRestaurantV2Request extends BaseRequest {
    public DishesOfRestaurantV2Request(int orderBy, long categoryId, int pageSize, int pageNum, long restaurantId) {
        super(GpConstants.DISHES_OF_RESTAURANT_V2_ACTION_CODE);
        this.orderBy = orderBy;
        this.categoryId = categoryId;
        this.pageSize = pageSize;
        this.pageNum = pageNum;
        this.restaurantId = restaurantId;
    }

    //-1=>默认，1=>价格，2=>销量
    private int orderBy;
    //菜品分类id，-1为全部
    private long categoryId;
    private int pageSize;
    private int pageNum;
    private long restaurantId;
}
