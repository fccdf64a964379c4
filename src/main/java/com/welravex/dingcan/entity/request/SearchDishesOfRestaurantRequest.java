/*
 * Has the same paging, sorting and category fields as DishesOfRestaurantV2Request, in the same
 * constructor order, with keyword added last. The keyword is stored as given, so null or empty
 * text is not filtered out here.
 */
package com.welravex.dingcan.entity.request;

import com.welravex.dingcan.util.GpConstants;

public class SearchDishesOfRestaurantRequest extends BaseRequest {
    public SearchDishesOfRestaurantRequest(int orderBy, long categoryId, int pageSize, int pageNum,
                                           long restaurantId, String keyword) {
        super(GpConstants.SEARCH_DISHES_OF_RESTAURANT_ACTION_CODE);
        this.orderBy = orderBy;
        this.categoryId = categoryId;
        this.pageSize = pageSize;
        this.pageNum = pageNum;
        this.restaurantId = restaurantId;
        this.keyword = keyword;
    }

    //-1=>默认，1=>价格，2=>销量
    private int orderBy;
    //菜品分类id，-1为全部
    private long categoryId;
    private int pageSize;
    private int pageNum;
    private long restaurantId;
    //搜索关键字
    private String keyword;
}
