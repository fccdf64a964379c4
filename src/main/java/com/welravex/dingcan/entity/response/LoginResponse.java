/*
 * Returns the user's name and a session token alongside the result code, both read-only.
 */
package com.welravex.dingcan.entity.response;

public class LoginResponse extends BaseResponse {
    private String name;
    private String sessionToken;

    public String getName() {
        return name;
    }

    public String getSessionToken() {
        return sessionToken;
    }
}
