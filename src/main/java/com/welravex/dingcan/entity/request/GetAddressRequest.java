/*
 * Address request with no parameters beyond the shared envelope fields.
 */
package com.welravex.dingcan.entity.request;

import com.welravex.dingcan.util.GpConstants;

public class GetAddressRequest extends BaseRequest {
    public GetAddressRequest() {
        super(GpConstants.GET_ADDRESS_ACTION_CODE);
    }
}
