/*
 * Address-list request. Its body is only the base envelope, sent with a fixed action code.
 */
package com.welravex.dingcan.entity.request;

import com.welravex.dingcan.util.GpConstants;

public class GetAddressV2Request extends BaseRequest {
    public GetAddressV2Request(long timestamp) {
        super(GpConstants.GET_ADDRESS_LIST_ACTION_CODE);
    }
}
