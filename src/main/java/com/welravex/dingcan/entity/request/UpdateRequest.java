/*
 * Sends UPDATE_ACTION_CODE with only the base envelope fields.
 */
package com.welravex.dingcan.entity.request;

import com.welravex.dingcan.util.GpConstants;

public class UpdateRequest extends BaseRequest {
    public UpdateRequest() {
        super(GpConstants.UPDATE_ACTION_CODE);
    }
}
