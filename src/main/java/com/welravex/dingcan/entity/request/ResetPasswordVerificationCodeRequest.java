/*
 * Carries one phone number under RESET_AUTH_ACTION_CODE, shaped exactly like
 * RegisterVerificationCodeRequest.
 */
package com.welravex.dingcan.entity.request;

import com.welravex.dingcan.util.GpConstants;

public class ResetPasswordVerificationCodeRequest extends BaseRequest {
    public ResetPasswordVerificationCodeRequest(String mobile) {
        super(GpConstants.RESET_AUTH_ACTION_CODE);
        this.mobile = mobile;
    }

    private String mobile;
}
