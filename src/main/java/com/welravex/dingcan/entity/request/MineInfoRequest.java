package com.welravex.dingcan.entity.request;

public class MineInfoRequest extends BaseRequest {
    /**
     * Has no parameters, so the request carries only the common envelope fields.
     */
    public MineInfoRequest() {
        super("601");
    }
}
