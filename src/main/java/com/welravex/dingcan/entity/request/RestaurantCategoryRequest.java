package com.welravex.dingcan.entity.request;

public class RestaurantCategoryRequest extends BaseRequest {

    /**
     * No parameters; the request body is only BaseRequest's common fields.
     */
    public RestaurantCategoryRequest() {
        super("214");
    }
}
