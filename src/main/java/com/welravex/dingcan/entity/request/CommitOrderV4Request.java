/*
 * Collects everything an order submission carries: the delivery address as names, the payment and
 * timing choices, the cart lines and a coordinate pair. All of it arrives in one constructor call
 * tagged with COMMIT_ORDER_V4_ACTION_CODE, and nothing is validated or defaulted here.
 */
package com.welravex.dingcan.entity.request;

import com.welravex.dingcan.entity.CommitOrderItemV4;
import com.welravex.dingcan.util.GpConstants;

import java.util.List;

/**
 * 提交订单
 */
public class CommitOrderV4Request extends BaseRequest {
    public CommitOrderV4Request(long restaurantId, String province, String city, String district,
                                String detailAddress, int orderType, int payType, String remark,
                                String expectTime, List<CommitOrderItemV4> commitOrderItemV4List,
                                double lat, double lon) {
        super(GpConstants.COMMIT_ORDER_V4_ACTION_CODE);
        this.restaurantId = restaurantId;
        this.province = province;
        this.city = city;
        this.district = district;
        this.detailAddress = detailAddress;
        this.orderType = orderType;
        this.payType = payType;
        this.remark = remark;
        this.expectTime = expectTime;
        // The caller's list reference is kept, not copied, so changing that list afterwards
        // changes this request too.
        this.commitOrderItemV4List = commitOrderItemV4List;
        this.lat = lat;
        this.lon = lon;
    }

    private long restaurantId;
    private String province;
    private String city;
    private String district;
    private String detailAddress;
    //订单类型，客户端总是1
    private int orderType;
    //1:余额付款，2:饭到付款
    private int payType;
    private String remark;
    //期望送达时间"H:mm"，空为尽快送达
    private String expectTime;
    private List<CommitOrderItemV4> commitOrderItemV4List;
    /**
     * lat and lon are primitives, so a missing position can only be expressed as 0,0, which
     * MLocation.isEmpty treats as no position.
     */
    private double lat;
    private double lon;
}
