/*
 * Immutable id and name pair for a restaurant category, shaped exactly like DishesCategoryList,
 * including its -1 entry.
 */
package com.welravex.dingcan.entity;

/**
 * 餐馆分类; id -1 is the client's own "全部餐馆".
 */
public class RestaurantCategoryList {
    private long id;
    private String name;

    public RestaurantCategoryList(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
