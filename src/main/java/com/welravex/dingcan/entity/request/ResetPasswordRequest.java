/*
 * Password reset request carrying a verification-code timestamp, a mobile number, a password
 * string and the verification code. The class stores passwordMd5 exactly as given and does no
 * hashing itself. All four fields have setters.
 */
package com.welravex.dingcan.entity.request;

import com.welravex.dingcan.util.GpConstants;

public class ResetPasswordRequest extends BaseRequest {
    /**
     * This timestamp is separate from the base one. The base timestamp is the request creation
     * time, while this one is supplied by the caller and, being a boxed Long, may be null.
     */
    private Long codeTimestamp;
    private String mobile;
    private String passwordMd5;
    private String verificationCode;

    public ResetPasswordRequest(Long codeTimestamp, String mobile, String passwordMd5, String verificationCode) {
        super(GpConstants.RESET_PASSWORD_ACTION_CODE);
        this.codeTimestamp = codeTimestamp;
        this.mobile = mobile;
        this.passwordMd5 = passwordMd5;
        this.verificationCode = verificationCode;
    }

    public Long getCodeTimestamp() {
        return codeTimestamp;
    }

    public void setCodeTimestamp(Long codeTimestamp) {
        this.codeTimestamp = codeTimestamp;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPasswordMd5() {
        return passwordMd5;
    }

    public void setPasswordMd5(String passwordMd5) {
        this.passwordMd5 = passwordMd5;
    }

    public String getVerificationCode() {
        return verificationCode;
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }

}
