/*
 * Sends one error report about a restaurant, optionally about one dish, with a type code and free
 * text.
 */
package com.welravex.dingcan.entity.request;

import com.welravex.dingcan.util.GpConstants;

/**
 * 纠错
 */
public class ErrorCorrectionRequest extends BaseRequest {
    public ErrorCorrectionRequest(long restaurantId, long dishesId, int errorType, String errorInfo, String remark) {
        super(GpConstants.ERROR_CORRECTTION_ACTION_CODE);
        this.restaurantId = restaurantId;
        this.dishesId = dishesId;
        this.errorType = errorType;
        this.errorInfo = errorInfo;
        this.remark = remark;
    }

    private long restaurantId;
    //-1为不针对菜品
    private long dishesId;
    //1:餐馆已关门，2:餐馆涨价了，3:菜单信息有误，4:地图位置错误
    private int errorType;
    /**
     * errorInfo and remark are free text, passed on as given; null is not rejected here.
     */
    private String errorInfo;
    private String remark;
}
