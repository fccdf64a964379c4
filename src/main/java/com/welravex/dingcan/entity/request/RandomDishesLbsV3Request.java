/*
 * Sends only a coordinate pair. Because the fields are primitives, an absent position can only be
 * 0,0, the value MLocation.isEmpty reads as none.
 */
package com.welravex.dingcan.entity.request;

import com.welravex.dingcan.util.GpConstants;

public class RandomDishesLbsV3Request extends BaseRequest {
    /**
     * The leading timestamp is ignored; BaseRequest already sends its own.
     */
    public RandomDishesLbsV3Request(long timestamp, double lat, double lon) {
        super(GpConstants.RANDOM_DISHES_LBS_ACTION_CODE);
        this.lat = lat;
        this.lon = lon;
    }

    private double lat;
    private double lon;
}
