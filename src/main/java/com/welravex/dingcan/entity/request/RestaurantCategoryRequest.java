/*
 * Restaurant category request on the LBS action code, adding nothing to the base envelope.
 */
package com.welravex.dingcan.entity.request;

import com.welravex.dingcan.util.GpConstants;

public class RestaurantCategoryRequest extends BaseRequest {

    public RestaurantCategoryRequest() {
        super(GpConstants.RESTAURANT_CATEGORY_LIST_LBS_ACTION_CODE);
    }
}
