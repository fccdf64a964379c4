package com.welravex.dingcan.entity.request;

public class SetDefaultAddressRequest extends BaseRequest {
    /**
     * The leading timestamp is ignored.
     */
    public SetDefaultAddressRequest(long timestamp, Long addressId) {
        super("618");
        this.addressId = addressId;
    }

    private Long addressId;
}
