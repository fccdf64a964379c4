/*
 * One read-only dish line of an order detail: dish name, portion count and price, with no line
 * total stored.
 */
package com.welravex.dingcan.entity;

public class OrderDetailItem {
    private String dishesName;
    private int num;
    private float price;

    public String getDishesName() {
        return dishesName;
    }

    public int getNum() {
        return num;
    }

    public float getPrice() {
        return price;
    }
}
