package com.welravex.dingcan.entity.request;

public class RandomDishesLbsV3Request extends BaseRequest {
    /**
     * The leading timestamp is ignored; BaseRequest already sends its own.
     */
    public RandomDishesLbsV3Request(long timestamp, double lat, double lon) {
        super("404");
        this.lat = lat;
        this.lon = lon;
    }

    private double lat;
    private double lon;
}
