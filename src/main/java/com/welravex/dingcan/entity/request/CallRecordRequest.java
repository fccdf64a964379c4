/*
 * Call-record request carrying a login name and a nullable restaurant id, both of which setters
 * can replace after construction.
 */
package com.welravex.dingcan.entity.request;

import com.welravex.dingcan.util.GpConstants;

public class CallRecordRequest extends BaseRequest {
    private String loginName;
    private Long restaurantId;

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public Long getRestaurantId() {
        return restaurantId;
    }

    public void setRestaurantId(Long restaurantId) {
        this.restaurantId = restaurantId;
    }

    /**
     * The action code is fixed. loginName and restaurantId are stored after the base constructor
     * has already produced its key, so the key never depends on them.
     */
    public CallRecordRequest(long timestamp,String loginName,Long restaurantId) {
        super(GpConstants.CALL_RECORD_CODE);
        this.loginName = loginName;
        this.restaurantId = restaurantId;
    }

}
