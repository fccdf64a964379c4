/*
 * Carries the verification code timestamp as a boxed Long, so getCodeTimestamp() returns null
 * until the setter runs.
 */
package com.welravex.dingcan.entity.response;

public class RegisterVerificationCodeResponse extends BaseResponse {

    private Long codeTimestamp; //验证码时间戳

    public Long getCodeTimestamp() {
        return codeTimestamp;
    }

    public void setCodeTimestamp(Long codeTimestamp) {
        this.codeTimestamp = codeTimestamp;
    }
}
