/*
 * Names one saved address by id under DEL_ADDRESS_ACTION_CODE; the id is a boxed Long, so null is
 * stored as given.
 */
package com.welravex.dingcan.entity.request;

import com.welravex.dingcan.util.GpConstants;

public class RemoveAddressRequest extends BaseRequest {
    /**
     * The leading timestamp is ignored.
     */
    public RemoveAddressRequest(long timestamp, Long addressId) {
        super(GpConstants.DEL_ADDRESS_ACTION_CODE);
        this.addressId = addressId;
    }

    private Long addressId;
}
