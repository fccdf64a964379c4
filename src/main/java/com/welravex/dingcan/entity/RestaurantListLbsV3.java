/*
 * One restaurant row from a location-based listing. It holds identity, contact details, booking
 * flags, grade and sales, coordinates, a distance string, take-out pricing, lunch and dinner time
 * windows as strings, and status flags. The constructor sets all twenty-two fields. Only
 * recommend, name, address, takeOutPrice and fav have setters, so those five are the only fields
 * that can change afterwards.
 */
package com.welravex.dingcan.entity;

public class RestaurantListLbsV3 {
    private long id;
    private String merchantId;
    private String name;
    private String address;
    private String tel;
    private int joinUs;//1:支持预订，0：不支持预订
    private int joinUsByTel;//1:预定支持电话,0:支付不支持
    private int grade;
    private long salesVolume;
    private double lat;
    private double lon;
    /**
     * Kept as a String rather than a number, so it carries whatever formatting it was given and
     * must be parsed before any numeric comparison.
     */
    private String distance;
    private float takeOutPrice;
    private float minTakeOutFee;
    /**
     * These times are plain strings. The class neither parses nor validates them, so it does not
     * check that a start is before its end.
     */
    private String lunchStartTime;
    private String lunchEndTime;
    private String dinnerStartTime;
    private String dinnerEndTime;
    private int suspend;//暂停接单，1：暂停接单，0：正常接单
    private int fav;
    private int distanceToFar;//距离是否大于10KM，0：未大于，1：大于10KM
    private int recommend;//商家是否推荐，0：未推荐，1：已推荐

    /**
     * takeOutPrice and minTakeOutFee arrive as Float and are unboxed into float fields, so null
     * for either throws NullPointerException. A caller with no value must pass a number such as
     * 0f.
     */
    public RestaurantListLbsV3(long id, String merchantId,
                               String name, String address, String tel,
                               int joinUs, int joinUsByTel, int grade,
                               long salesVolume, double lat, double lon,
                               String distance, Float takeOutPrice, Float minTakeOutFee,
                               String lunchStartTime, String lunchEndTime, String dinnerStartTime,
                               String dinnerEndTime, int suspend, int fav, int distanceToFar,
                               int recommend) {

        this.id = id;
        this.merchantId = merchantId;
        this.name = name;
        this.address = address;
        this.tel = tel;
        this.joinUs = joinUs;
        this.joinUsByTel = joinUsByTel;
        this.grade = grade;
        this.salesVolume = salesVolume;
        this.lat = lat;
        this.lon = lon;
        this.distance = distance;
        this.takeOutPrice = takeOutPrice;
        this.minTakeOutFee = minTakeOutFee;
        this.lunchStartTime = lunchStartTime;
        this.lunchEndTime = lunchEndTime;
        this.dinnerStartTime = dinnerStartTime;
        this.dinnerEndTime = dinnerEndTime;
        this.suspend = suspend;
        this.fav = fav;
        this.distanceToFar = distanceToFar;
        this.recommend = recommend;
    }

    public int getRecommend() {
        return recommend;
    }

    public void setRecommend(int recommend) {
        this.recommend = recommend;
    }

    public long getId() {
        return id;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public int getGrade() {
        return grade;
    }

    public String getDistance() {
        return distance;
    }

    /**
     * Boxes the stored float on each read, so the result is never null.
     */
    public Float getTakeOutPrice() {
        return takeOutPrice;
    }

    /**
     * Unboxes the argument, so null throws NullPointerException and the previous price is kept.
     */
    public void setTakeOutPrice(Float takeOutPrice) {
        this.takeOutPrice = takeOutPrice;
    }

    public Float getMinTakeOutFee() {
        return minTakeOutFee;
    }

    public int getSuspend() {
        return suspend;
    }

    public int getFav() {
        return fav;
    }

    public void setFav(int fav) {
        this.fav = fav;
    }

    public int getDistanceToFar() {
        return distanceToFar;
    }
}
