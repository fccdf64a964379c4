/*
 * Pairs a login name with a restaurant id, and setters can replace either one. restaurantId is a
 * boxed Long, so unlike the primitive ids elsewhere it may be null.
 */
package com.welravex.dingcan.entity;

public class CallRecord {
    private String loginName;
    private Long restaurantId;

    public CallRecord(String loginName,Long restaurantId) {
        this.loginName = loginName;
        this.restaurantId = restaurantId;
    }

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
}
