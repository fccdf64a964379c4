package com.welravex.dingcan.entity.request;

public class GetAddressV2Request extends BaseRequest {
    /**
     * Sends only BaseRequest's common fields under its own action code.
     */
    public GetAddressV2Request(long timestamp) {
        super("617");
    }
}
