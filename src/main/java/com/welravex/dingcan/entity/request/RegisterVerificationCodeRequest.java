package com.welravex.dingcan.entity.request;

public class RegisterVerificationCodeRequest extends BaseRequest {
    public RegisterVerificationCodeRequest(String mobile) {
        super("103");
        this.mobile = mobile;
    }

    private String mobile;
}
