package com.welravex.dingcan.entity.request;

public class GetAddressRequest extends BaseRequest {
    /**
     * Carries no parameters beyond those BaseRequest fills in.
     */
    public GetAddressRequest() {
        super("610");
    }
}
