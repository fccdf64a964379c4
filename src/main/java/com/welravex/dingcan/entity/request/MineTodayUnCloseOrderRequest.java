package com.welravex.dingcan.entity.request;

public class MineTodayUnCloseOrderRequest extends BaseRequest {
    /**
     * Carries no filter values; only the common fields set by BaseRequest are included.
     */
    public MineTodayUnCloseOrderRequest() {
        super("622");
    }
}
