package com.welravex.dingcan.entity.request;

public class RemoveFavRestaurantRequest extends BaseRequest{

    /**
     * The secret key is built from the action code and timestamp only, never restaurantId.
     */
    public RemoveFavRestaurantRequest(long restaurantId) {
        super("306");
        this.restaurantId = restaurantId;
    }

    private long restaurantId;
}
