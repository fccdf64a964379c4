/*
 * Paged, location-filtered restaurant list request with sort mode, category, radius, page size and
 * number, coordinates and area id. The primitive fields are exposed through boxed getters, so
 * every read returns a non-null wrapper.
 */
package com.welravex.dingcan.entity.request;

import com.welravex.dingcan.util.GpConstants;

/**
 * 类说明 : 获取餐厅列表
 */

public class RestaurantListLbsV3Request extends BaseRequest {

    /**
     * Arguments are stored without checks. In this order distance comes before the paging values
     * and areaId comes last, unlike the search request, which puts areaId before pageSize.
     */
    public RestaurantListLbsV3Request(int orderBy,
                                      long categoryId,
                                      double distance,
                                      int pageSize,
                                      int pageNum,
                                      double lat,
                                      double lon, long areaId) {
        super(GpConstants.RESTAURANT_LIST_LBS_ACTION_CODE);
        this.orderBy = orderBy;
        this.categoryId = categoryId;
        this.distance = distance;
        this.pageSize = pageSize;
        this.pageNum = pageNum;
        this.lat = lat;
        this.lon = lon;
        this.areaId = areaId;
    }

    //1=>订餐优先，2=>折扣优先，3=>成交优先
    private int orderBy;
    //餐厅分类id
    private long categoryId;
    //筛选半径
    private double distance;
    //页面个数
    private int pageSize;
    //第几页
    private int pageNum;
    //纬度
    private double lat;
    //经度
    private double lon;
    //行政区域ID
    private long areaId;

    /**
     * Boxes the long on each read, so the result is never null.
     */
    public Long getAreaId() {
        return areaId;
    }

    /**
     * Unboxes into the long field, so a null argument throws NullPointerException. This is the
     * class's only setter.
     */
    public void setAreaId(Long areaId) {
        this.areaId = areaId;
    }

    public int getOrderBy() {
        return orderBy;
    }

    public Long getCategoryId() {
        return categoryId;
    }

    public Double getDistance() {
        return distance;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getPageNum() {
        return pageNum;
    }

    public Double getLat() {
        return lat;
    }

    public Double getLon() {
        return lon;
    }
}
