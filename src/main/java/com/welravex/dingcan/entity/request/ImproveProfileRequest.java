/*
 * Sends profile edits. gender is boxed, so null can be passed besides the coded values, and
 * birthday is a plain String that must already use the noted format.
 */
package com.welravex.dingcan.entity.request;

import com.welravex.dingcan.util.GpConstants;

public class ImproveProfileRequest extends BaseRequest {
    public ImproveProfileRequest(String name, String email, Integer gender, String birthday) {
        super(GpConstants.IMPROVE_INFO_ACTION_CODE);
        this.name = name;
        this.email = email;
        this.gender = gender;
        this.birthday = birthday;
    }

    private String name;
    private String email;
    private Integer gender;//1:男，0：女，3：未选
    private String birthday;//yyyy-MM-dd
}
