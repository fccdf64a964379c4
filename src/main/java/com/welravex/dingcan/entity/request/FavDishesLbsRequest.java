/*
 * Requests one page of favourite dishes within a radius of a point. Example: distance 1500 with
 * the user's lat and lon asks for dishes within 1.5 km.
 */
package com.welravex.dingcan.entity.request;

import com.welravex.dingcan.util.GpConstants;

public class FavDishesLbsRequest extends BaseRequest {
    public FavDishesLbsRequest(double distance, int pageSize, int pageNum, double lat, double lon) {
        super(GpConstants.FAV_DISHESLBS_LIST_ACTION_CODE);
        this.distance = distance;
        this.pageSize = pageSize;
        this.pageNum = pageNum;
        this.lat = lat;
        this.lon = lon;
    }

    //筛选半径，单位：m
    private double distance;
    private int pageSize;
    private int pageNum;
    private double lat;
    private double lon;
}
