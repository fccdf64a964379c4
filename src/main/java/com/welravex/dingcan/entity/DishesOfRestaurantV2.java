/*
 * Flattened view of one dish together with the restaurant that sells it. The dish id, name and
 * price sit beside the restaurant's id, merchant id, contact details, take-out pricing, booking
 * flags and sales volume. The fifteen-argument constructor fixes every field except fav. fav is
 * the one field with a setter, so a favourite toggle can be shown on an existing object without
 * rebuilding it.
 */
package com.welravex.dingcan.entity;

public class DishesOfRestaurantV2 {

    private long dishesId;
    private String dishesName;
    private long restaurantId;
    /**
     * suspend, fav, joinUs and joinUsByTel are plain ints, and the class attaches no meaning or
     * range to their values.
     */
    private int suspend;
    private String merchantId;
    private String restaurantName;
    private String address;
    private String tel;
    private float price;
    private float takeOutPrice;
    private float minTakeOutFee;
    private int fav;
    private int joinUs;
    private int joinUsByTel;
    private long salesVolume;

    /**
     * Arguments are assigned in order with no checks. If a caller swaps two same-typed arguments,
     * such as price and takeOutPrice or joinUs and joinUsByTel, there is no error and the values
     * silently land in the wrong fields.
     */
    public DishesOfRestaurantV2(long dishesId, String dishesName,
                                long restaurantId, int suspend, String merchantId,
                                String restaurantName, String address, String tel,
                                float price, float takeOutPrice, float minTakeOutFee,
                                int fav, int joinUs, int joinUsByTel, long salesVolume) {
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
    }

    public long getDishesId() {
        return dishesId;
    }

    public String getDishesName() {
        return dishesName;
    }

    public long getRestaurantId() {
        return restaurantId;
    }

    public int getSuspend() {
        return suspend;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public String getRestaurantName() {
        return restaurantName;
    }

    public String getAddress() {
        return address;
    }

    public String getTel() {
        return tel;
    }

    public float getPrice() {
        return price;
    }

    public float getTakeOutPrice() {
        return takeOutPrice;
    }

    public float getMinTakeOutFee() {
        return minTakeOutFee;
    }

    public int getFav() {
        return fav;
    }

    public int getJoinUs() {
        return joinUs;
    }

    public int getJoinUsByTel() {
        return joinUsByTel;
    }

    public long getSalesVolume() {
        return salesVolume;
    }

    /**
     * The class's only mutator. It changes fav in place, so every holder of this same object sees
     * the new value.
     */
    public void setFav(int fav) {
        this.fav = fav;
    }
}
