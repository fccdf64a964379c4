package com.welravex.dingcan.entity.request;

public class DishesCategoryRequest extends BaseRequest {

    /**
     * Adds no fields; the body is just BaseRequest's common data under this action code.
     */
    public DishesCategoryRequest() {
        super("216");
    }

}
