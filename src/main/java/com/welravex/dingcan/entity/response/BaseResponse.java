/*
 * Common base of the responses. Both fields are read-only, and retCode is a String, so a success
 * check must compare with equals, not ==.
 */
package com.welravex.dingcan.entity.response;

/**
 * retCode "0000" means success; any other code comes with errorInfo for the user.
 */
public class BaseResponse {
    private String retCode;
    private String errorInfo;

    public BaseResponse() {
    }

    public String getRetCode() {
        return retCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }
}
