package com.welravex.dingcan.entity.request;

public class ResetPasswordVerificationCodeRequest extends BaseRequest {
    public ResetPasswordVerificationCodeRequest(String mobile) {
        super("105");
        this.mobile = mobile;
    }

    private String mobile;
}
