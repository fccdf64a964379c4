/*
 * Carries one restaurant id as a boxed Long under RESTAURANT_DETAILS_ACTION_CODE, so null passes
 * through unchanged.
 */
package com.welravex.dingcan.entity.request;

import com.welravex.dingcan.util.GpConstants;

public class RestaurantDetailRequest extends BaseRequest {
    public RestaurantDetailRequest(Long restaurantId) {
        super(GpConstants.RESTAURANT_DETAILS_ACTION_CODE);
        this.restaurantId = restaurantId;
    }

    private Long restaurantId;
}
