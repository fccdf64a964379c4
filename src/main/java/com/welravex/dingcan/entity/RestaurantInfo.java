/*
 * Immutable record filled by a single constructor call that checks nothing. takeOutPrice and
 * minTakeOutFee are primitive floats, so a caller holding nullable Float values must unbox them
 * first, and a null there throws NullPointerException. RandomDishesLbsV3Response offers all five
 * constructor values.
 */
package com.welravex.dingcan.entity;

/**
 * The restaurant the cart belongs to, with what the pay screens need: tel, delivery fee
 * (takeOutPrice) and minimum order amount (minTakeOutFee).
 */
public class RestaurantInfo {
    private long id;
    private String name;
    private String tel;
    private float takeOutPrice;
    private float minTakeOutFee;

    public RestaurantInfo(long id, String name, String tel, float takeOutPrice, float minTakeOutFee) {
        this.id = id;
        this.name = name;
        this.tel = tel;
        this.takeOutPrice = takeOutPrice;
        this.minTakeOutFee = minTakeOutFee;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTel() {
        return tel;
    }

    public float getTakeOutPrice() {
        return takeOutPrice;
    }

    public float getMinTakeOutFee() {
        return minTakeOutFee;
    }
}
