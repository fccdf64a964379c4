package com.welravex.dingcan.entity.request;

public class UpdateRequest extends BaseRequest {
    /**
     * Carries no parameters; only the common fields from BaseRequest are sent.
     */
    public UpdateRequest() {
        super("102");
    }
}
