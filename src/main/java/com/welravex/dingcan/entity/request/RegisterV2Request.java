/*
 * Sends a registration: phone number, nickname, password hash and the code the user received, plus
 * that code's timestamp. codeTimestamp is a boxed Long so it can be sent as null, and the other
 * strings are stored unchecked.
 */
package com.welravex.dingcan.entity.request;

import com.welravex.dingcan.util.GpConstants;

public class RegisterV2Request extends BaseRequest {
    /**
     * codeTimestamp is the one returned with the verification code (103) and may be null.
     */
    public RegisterV2Request(Long codeTimestamp, String mobile, String name, String passwordMd5, String verificationCode) {
        super(GpConstants.REGISTER_ACTION_CODE);
        this.codeTimestamp = codeTimestamp;
        this.mobile = mobile;
        this.name = name;
        this.passwordMd5 = passwordMd5;
        this.verificationCode = verificationCode;
    }

    private Long codeTimestamp;
    private String mobile;
    private String name;//昵称
    private String passwordMd5;
    private String verificationCode;
}
