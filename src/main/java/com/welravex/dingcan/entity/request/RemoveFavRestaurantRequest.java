/*
 * Restaurant favourite-removal request. It is shaped like the add request but is sent with
 * REMOVE_FAV_RESTAURANT_ACTION_CODE.
 */
package com.welravex.dingcan.entity.request;

import com.welravex.dingcan.util.GpConstants;

public class RemoveFavRestaurantRequest extends BaseRequest{

    public RemoveFavRestaurantRequest(long restaurantId) {
        super(GpConstants.REMOVE_FAV_RESTAURANT_ACTION_CODE);
        this.restaurantId = restaurantId;
    }

    private long restaurantId;
}
