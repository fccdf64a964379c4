/*
 * Keyword search over nearby restaurants. It uses the same sort, category, radius, area and paging
 * fields as the list request, plus a keyword. It has no getters or setters, so the constructor
 * fixes every value after the base envelope is built.
 */
package com.welravex.dingcan.entity.request;

import com.welravex.dingcan.util.GpConstants;

public class SearchRestaurantLbsV3Request extends BaseRequest {
    /**
     * The parameter order differs from the list request. areaId comes fourth, before pageSize, and
     * keyword sits between pageNum and the coordinates, so positional calls must follow this order
     * exactly.
     */
    public SearchRestaurantLbsV3Request(int orderBy,
                                        long categoryId,
                                        double distance,
                                        long areaId,
                                        int pageSize,
                                        int pageNum,
                                        String keyword,
                                        double lat,
                                        double lon) {
        super(GpConstants.SEARCH_RESTAURANT_LBS_V3_ACTION_CODE);
        this.orderBy = orderBy;
        this.categoryId = categoryId;
        this.distance = distance;
        this.areaId = areaId;
        this.pageSize = pageSize;
        this.pageNum = pageNum;
        this.keyword = keyword;
        this.lat = lat;
        this.lon = lon;
    }

    //1=>订餐优先，2=>折扣优先，3=>成交优先
    private int orderBy;
    //餐厅分类id
    private long categoryId;
    //筛选半径，单位：m
    private double distance;
    //行政区域ID,为0则返回所有
    private long areaId;
    //每页个数
    private int pageSize;
    //第几页
    private int pageNum;
    //搜索关键字
    private String keyword;
    //纬度
    private double lat;
    //经度
    private double lon;
}
