/*
 * Adds one read-only token String to the common result fields.
 */
package com.welravex.dingcan.entity.response;

/**
 * The new session token replaces the old one after the password change.
 */
public class ModifyPasswordResponse extends BaseResponse {
    private String sessionToken;

    public String getSessionToken() {
        return sessionToken;
    }
}
