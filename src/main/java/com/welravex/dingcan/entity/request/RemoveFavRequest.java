package com.welravex.dingcan.entity.request;

public class RemoveFavRequest extends BaseRequest {

    /**
     * The dishes id is assigned after super() has already built the secret key.
     */
    public RemoveFavRequest(long dishesId) {
        super("302");
        this.dishesId = dishesId;
    }

    private long dishesId;
}
