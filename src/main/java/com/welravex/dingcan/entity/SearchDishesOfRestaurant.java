/*
 * Read-only dish search result; id and price are boxed Long and Float, so either may be null, and
 * unboxing a null throws.
 */
package com.welravex.dingcan.entity;

public class SearchDishesOfRestaurant {
    private Long dishesId;
    private String dishesName;
    private Float price;

    public Long getDishesId() {
        return dishesId;
    }

    public String getDishesName() {
        return dishesName;
    }

    public Float getPrice() {
        return price;
    }
}
