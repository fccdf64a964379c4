package com.welravex.dingcan.entity.request;

public class MineInfoV3Request extends BaseRequest{
    /**
     * Has no fields of its own; everything sent comes from BaseRequest.
     */
    public MineInfoV3Request() {
        super("629");
    }
}
