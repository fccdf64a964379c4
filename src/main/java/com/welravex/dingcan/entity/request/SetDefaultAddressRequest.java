/*
 * Names one saved address by a boxed Long id under SET_DEFAULT_ADDRESS_ACTION_CODE; the id is
 * stored as given.
 */
package com.welravex.dingcan.entity.request;

import com.welravex.dingcan.util.GpConstants;

public class SetDefaultAddressRequest extends BaseRequest {
    /**
     * The leading timestamp is ignored.
     */
    public SetDefaultAddressRequest(long timestamp, Long addressId) {
        super(GpConstants.SET_DEFAULT_ADDRESS_ACTION_CODE);
        this.addressId = addressId;
    }

    private Long addressId;
}
