/*
 * Holds one favourited entry: the same fifteen dish and restaurant fields as DishesOfRestaurantV2,
 * plus orderedNum and favType. Unlike that read-only type, every field here has a getter and a
 * setter, so the object can be edited after the constructor fills it. The three money fields are
 * stored as primitive floats but are passed in and out as boxed Float. Each value is therefore
 * boxed on read and unboxed on write.
 */
package com.welravex.dingcan.entity;

/**
 * 类说明 :收藏拉取
 */

public class FavDishesLbs {
    private long dishesId;
    private String dishesName;
    private long restaurantId;
    private int suspend;
    private String merchantId;
    private String restaurantName;
    private String address;
    private String tel;
    /**
     * Being a primitive float, price can never hold null, and its default is 0.0f; the same holds
     * for takeOutPrice and minTakeOutFee.
     */
    private float price;
    private float takeOutPrice;
    private float minTakeOutFee;
    private int fav;
    private int joinUs;
    private int joinUsByTel;
    private long salesVolume;
    /**
     * orderedNum and favType are the only fields beyond the DishesOfRestaurantV2 set, and the
     * class puts no constraint on their values.
     */
    private long orderedNum;
    private int favType;

    /**
     * price, takeOutPrice and minTakeOutFee arrive as Float and are unboxed on assignment. Passing
     * null for any of them throws NullPointerException before the object exists, so callers
     * without a value must pass a number such as 0f.
     */
    public FavDishesLbs(long dishesId, String dishesName, long restaurantId,
                        int suspend, String merchantId, String restaurantName,
                        String address, String tel, Float price, Float takeOutPrice,
                        Float minTakeOutFee, int fav, int joinUs, int joinUsByTel,
                        long salesVolume, long orderedNum, int favType) {
        this.dishesId = dishesId;
        this.dishesName = dishesName;
        this.restaurantId = restaurantId;
        this.suspend = suspend;
        this.merchantId = merchantId;
        this.restaurantName = restaurantName;
        this.address = address;
        this.tel = tel;
        this.price = price;
        this.takeOutPrice = takeOutPrice;
        this.minTakeOutFee = minTakeOutFee;
        this.fav = fav;
        this.joinUs = joinUs;
        this.joinUsByTel = joinUsByTel;
        this.salesVolume = salesVolume;
        this.orderedNum = orderedNum;
        this.favType = favType;
    }

    public int getFavType() {
        return favType;
    }

    /**
     * Stores any int with no range check.
     */
    public void setFavType(int favType) {
        this.favType = favType;
    }

    public long getDishesId() {
        return dishesId;
    }

    public void setDishesId(long dishesId) {
        this.dishesId = dishesId;
    }

    public String getDishesName() {
        return dishesName;
    }

    public void setDishesName(String dishesName) {
        this.dishesName = dishesName;
    }

    public long getRestaurantId() {
        return restaurantId;
    }

    public void setRestaurantId(long restaurantId) {
        this.restaurantId = restaurantId;
    }

    public int getSuspend() {
        return suspend;
    }

    public void setSuspend(int suspend) {
        this.suspend = suspend;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getRestaurantName() {
        return restaurantName;
    }

    public void setRestaurantName(String restaurantName) {
        this.restaurantName = restaurantName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    /**
     * Wraps the stored float on each call, so the result is never null.
     */
    public Float getPrice() {
        return price;
    }

    /**
     * Unboxes the argument, so a null price throws NullPointerException and the old value stays in
     * place.
     */
    public void setPrice(Float price) {
        this.price = price;
    }

    public Float getTakeOutPrice() {
        return takeOutPrice;
    }

    /**
     * Same unboxing rule as setPrice: null throws NullPointerException.
     */
    public void setTakeOutPrice(Float takeOutPrice) {
        this.takeOutPrice = takeOutPrice;
    }

    public Float getMinTakeOutFee() {
        return minTakeOutFee;
    }

    /**
     * Same unboxing rule: a null fee throws NullPointerException and nothing changes.
     */
    public void setMinTakeOutFee(Float minTakeOutFee) {
        this.minTakeOutFee = minTakeOutFee;
    }

    public int getFav() {
        return fav;
    }

    public void setFav(int fav) {
        this.fav = fav;
    }

    public int getJoinUs() {
        return joinUs;
    }

    public void setJoinUs(int joinUs) {
        this.joinUs = joinUs;
    }

    public int getJoinUsByTel() {
        return joinUsByTel;
    }

    public void setJoinUsByTel(int joinUsByTel) {
        this.joinUsByTel = joinUsByTel;
    }

    public long getSalesVolume() {
        return salesVolume;
    }

    public void setSalesVolume(long salesVolume) {
        this.salesVolume = salesVolume;
    }

    public long getOrderedNum() {
        return orderedNum;
    }

    public void setOrderedNum(long orderedNum) {
        this.orderedNum = orderedNum;
    }
}
