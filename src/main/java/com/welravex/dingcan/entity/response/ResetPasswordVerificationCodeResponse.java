/*
 * Has the same shape as RegisterVerificationCodeResponse: one boxed Long timestamp that reads as
 * null until it is set.
 */
package com.welravex.dingcan.entity.response;

public class ResetPasswordVerificationCodeResponse extends BaseResponse {
    private Long codeTimestamp;

    public Long getCodeTimestamp() {
        return codeTimestamp;
    }

    public void setCodeTimestamp(Long codeTimestamp) {
        this.codeTimestamp = codeTimestamp;
    }
}
