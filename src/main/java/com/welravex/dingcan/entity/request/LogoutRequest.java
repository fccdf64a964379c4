package com.welravex.dingcan.entity.request;

public class LogoutRequest extends BaseRequest {
    /**
     * Build this before LoginManager.sessionToken is cleared, because BaseRequest copies the token
     * at construction.
     */
    public LogoutRequest() {
        super("607");
    }
}
