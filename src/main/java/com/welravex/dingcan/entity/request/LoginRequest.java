/*
 * Sends a login with the phone number and a password that is already hashed; this class only
 * stores the strings it is given.
 */
package com.welravex.dingcan.entity.request;

import com.welravex.dingcan.util.GpConstants;

public class LoginRequest extends BaseRequest {
    /**
     * The leading timestamp is ignored; BaseRequest sets its own at construction.
     */
    public LoginRequest(long timestamp, String loginName, String passwordMd5) {
        super(GpConstants.LOGIN_ACTION_CODE);
        this.loginName = loginName;
        this.passwordMd5 = passwordMd5;
    }

    private String loginName;//手机号
    private String passwordMd5;
}
