package com.welravex.dingcan.entity.request;

public class RestaurantDetailRequest extends BaseRequest {
    public RestaurantDetailRequest(Long restaurantId) {
        super("219");
        this.restaurantId = restaurantId;
    }

    private Long restaurantId;
}
