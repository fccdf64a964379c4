/*
 * Logout request made of the base envelope alone.
 */
package com.welravex.dingcan.entity.request;

import com.welravex.dingcan.util.GpConstants;

public class LogoutRequest extends BaseRequest {
    public LogoutRequest() {
        super(GpConstants.LOGOUT_ACTION_CODE);
    }
}
