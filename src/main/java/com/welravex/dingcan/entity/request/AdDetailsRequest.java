package com.welravex.dingcan.entity.request;

public class AdDetailsRequest extends BaseRequest {

    /**
     * adId and size are assigned after super() has already computed the secret key.
     */
    public AdDetailsRequest(long adId, int size) {
        super("226");
        this.adId = adId;
        this.size = size;
    }

    private long adId;
    private int size;

}
