/*
 * Reply body for one restaurant's details, exposing each field through a getter only; with no
 * setters or constructor here, code outside the class can read these values but not change them.
 */
package com.welravex.dingcan.entity.response;

/**
 * 餐馆详情. Grades are 0-10 (half stars); lat and lon stay null when the position is unknown.
 */
public class RestaurantDetailResponse extends BaseResponse {
    private Long restaurantId;
    private String name;
    private String address;
    private String tel;
    /**
     * Boxed Double rather than double, so an unknown position can be held as null instead of being
     * mistaken for the real point 0,0.
     */
    private Double lat;
    private Double lon;
    /**
     * The grades are primitive ints, so an unset grade reads as 0, the bottom of the 0-10 range,
     * and never as null.
     */
    private int speedGrade;
    private int tasteGrade;
    private int weightGrade;
    private float minTakeOutFee;
    private float takeOutPrice;
    /**
     * The meal times are kept as plain text; nothing here parses them or checks their format or
     * order.
     */
    private String lunchStartTime;
    private String lunchEndTime;
    private String dinnerStartTime;
    private String dinnerEndTime;
    private String remark;
    private int fav;

    public Long getRestaurantId() {
        return restaurantId;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getTel() {
        return tel;
    }

    public Double getLat() {
        return lat;
    }

    public Double getLon() {
        return lon;
    }

    public int getSpeedGrade() {
        return speedGrade;
    }

    public int getTasteGrade() {
        return tasteGrade;
    }

    public int getWeightGrade() {
        return weightGrade;
    }

    public float getMinTakeOutFee() {
        return minTakeOutFee;
    }

    public float getTakeOutPrice() {
        return takeOutPrice;
    }

    public String getLunchStartTime() {
        return lunchStartTime;
    }

    public String getLunchEndTime() {
        return lunchEndTime;
    }

    public String getDinnerStartTime() {
        return dinnerStartTime;
    }

    public String getDinnerEndTime() {
        return dinnerEndTime;
    }

    public String getRemark() {
        return remark;
    }

    public int getFav() {
        return fav;
    }
}
