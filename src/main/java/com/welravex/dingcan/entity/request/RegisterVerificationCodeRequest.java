/*
 * Carries one phone number under REGISTER_AUTH_ACTION_CODE, set once in the constructor.
 */
package com.welravex.dingcan.entity.request;

import com.welravex.dingcan.util.GpConstants;

public class RegisterVerificationCodeRequest extends BaseRequest {
    public RegisterVerificationCodeRequest(String mobile) {
        super(GpConstants.REGISTER_AUTH_ACTION_CODE);
        this.mobile = mobile;
    }

    private String mobile;
}
