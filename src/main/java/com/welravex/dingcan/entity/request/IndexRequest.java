package com.welravex.dingcan.entity.request;

public class IndexRequest extends BaseRequest{

    /**
     * No extra fields; session token and timestamp come from BaseRequest at construction.
     */
    public IndexRequest() {
        super("627");
    }
}
