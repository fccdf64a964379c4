/*
 * Restaurant favourite-add request. The id is set only after the base constructor has already
 * computed secretKey.
 */
package com.welravex.dingcan.entity.request;

import com.welravex.dingcan.util.GpConstants;

public class AddFavRestaurantRequest extends BaseRequest{
    public AddFavRestaurantRequest(long restaurantId) {
        super(GpConstants.ADD_FAV_RESTAURANT_ACTION_CODE);
        this.restaurantId = restaurantId;
    }

    private long restaurantId;

}
