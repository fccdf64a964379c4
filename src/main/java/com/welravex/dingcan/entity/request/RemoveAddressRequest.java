package com.welravex.dingcan.entity.request;

public class RemoveAddressRequest extends BaseRequest {
    /**
     * The leading timestamp is ignored.
     */
    public RemoveAddressRequest(long timestamp, Long addressId) {
        super("619");
        this.addressId = addressId;
    }

    private Long addressId;
}
