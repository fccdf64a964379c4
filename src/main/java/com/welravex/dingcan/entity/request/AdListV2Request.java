/*
 * Ad list request tagged with AD_LIST_V2_ACTION_CODE. It adds the caller's latitude and longitude,
 * plus a width and height, to the common fields.
 */
package com.welravex.dingcan.entity.request;

import com.welravex.dingcan.util.GpConstants;

public class AdListV2Request extends BaseRequest{

    public AdListV2Request(double lat, double lon, int width, int height) {
        super(GpConstants.AD_LIST_V2_ACTION_CODE);
        this.lat = lat;
        this.lon = lon;
        this.width = width;
        this.height = height;
    }

    private double lat;
    private double lon;
    private int width;
    private int height;

}
