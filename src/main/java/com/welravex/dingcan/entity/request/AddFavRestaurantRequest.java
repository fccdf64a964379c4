package com.welravex.dingcan.entity.request;

public class AddFavRestaurantRequest extends BaseRequest{
    /**
     * The secret key depends only on the action code and timestamp, not restaurantId.
     */
    public AddFavRestaurantRequest(long restaurantId) {
        super("305");
        this.restaurantId = restaurantId;
    }

    private long restaurantId;

}
