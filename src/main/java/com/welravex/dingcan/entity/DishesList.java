/*
 * A dish's id, name and float price, fixed once constructed since no setters exist.
 */
package com.welravex.dingcan.entity;

public class DishesList {
    private long dishesId;
    private String dishesName;
    private float price;

    /**
     * Leaves dishesId 0, dishesName null and price 0.0f, because nothing else assigns these
     * fields.
     */
    public DishesList() {
    }

    public DishesList(long dishesId, String dishesName, float price) {
        this.dishesId = dishesId;
        this.dishesName = dishesName;
        this.price = price;
    }

    public long getDishesId() {
        return dishesId;
    }

    public String getDishesName() {
        return dishesName;
    }

    public float getPrice() {
        return price;
    }
}
