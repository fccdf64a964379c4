/*
 * Carries the details of one advertisement on top of whatever BaseResponse holds, and exposes them
 * only through getters. No method here assigns a field, so each one keeps its Java default (0 or
 * null) unless something outside the normal methods fills it.
 */
package com.welravex.dingcan.entity.response;

public class AdDetailsResponse extends BaseResponse {
    private long adId;//广告ID
    private int adType;//广告类型 1 一般广告 2 注册登录页广告
    private int enable;//是否启用了 1 是 0 否
    private long restaurantId;//广告所属的店铺ID
    private String restaurantName;//广告所在店铺名字
    /**
     * Both dates stay as plain strings, and nothing here parses them or checks that the start
     * comes before the end.
     */
    private String startDate;//起始日期
    private String endDate;//终止日期
    private String title;//广告标题
    private String content;//广告内容
    private String adImgUrl;//广告图片地址
    private int size;//广告图片大小，0-正常，1-小
    /**
     * This field has no comment or setter here, and its getter returns null when nothing has
     * filled it.
     */
    private String nextUrl;

    public String getRestaurantName() {
        return restaurantName;
    }

    public long getAdId() {
        return adId;
    }

    public int getAdType() {
        return adType;
    }

    public int getEnable() {
        return enable;
    }

    public long getRestaurantId() {
        return restaurantId;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getAdImgUrl() {
        return adImgUrl;
    }

    public int getSize() {
        return size;
    }

    public String getNextUrl() {
        return nextUrl;
    }
}
