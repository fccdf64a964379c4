package com.welravex.dingcan.entity.response;

/**
 * Registering logs the user in, so the reply carries a session token like LoginResponse.
 */
public class RegisterV2Response extends BaseResponse {
    private String name;
    private String sessionToken;

    public String getName() {
        return name;
    }

    public String getSessionToken() {
        return sessionToken;
    }
}
