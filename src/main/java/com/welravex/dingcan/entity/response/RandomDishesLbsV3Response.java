/*
 * Read-only result that pairs one dish with its restaurant. restaurantId, restaurantName, tel,
 * takeOutPrice and minTakeOutFee are exactly the five values RestaurantInfo's constructor takes,
 * in that order, so a RestaurantInfo can be built straight from this response.
 */
package com.welravex.dingcan.entity.response;

/**
 * 摇一摇: one random dish near the given position, with its restaurant's data for ordering.
 */
public class RandomDishesLbsV3Response extends BaseResponse {
    private long dishesId;
    private String dishesName;
    private float price;
    private long salesVolume;
    private long restaurantId;
    private String restaurantName;
    private String merchantId;
    private String tel;
    /**
     * distance is a String, not a number, so comparing or sorting by it needs parsing first.
     */
    private String distance;
    private float takeOutPrice;
    private float minTakeOutFee;

    public long getDishesId() {
        return dishesId;
    }

    public String getDishesName() {
        return dishesName;
    }

    public float getPrice() {
        return price;
    }

    public long getSalesVolume() {
        return salesVolume;
    }

    public long getRestaurantId() {
        return restaurantId;
    }

    public String getRestaurantName() {
        return restaurantName;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public String getTel() {
        return tel;
    }

    public String getDistance() {
        return distance;
    }

    public float getTakeOutPrice() {
        return takeOutPrice;
    }

    public float getMinTakeOutFee() {
        return minTakeOutFee;
    }
}
