package com.welravex.dingcan.entity.request;

public class AddFavRequest extends BaseRequest {

    /**
     * The dishes id is stored only after BaseRequest has finished init().
     */
    public AddFavRequest(long dishesId) {
        super("301");
        this.dishesId = dishesId;
    }

    private long dishesId;
}
