/*
 * Sends the new avatar path under UPLOAD_HEAD_ACTION_CODE; the value is stored as given, including
 * null.
 */
package com.welravex.dingcan.entity.request;

import com.welravex.dingcan.util.GpConstants;

public class ModifyAvatarRequest extends BaseRequest {
    /**
     * avatarUrl is the path the upload returned; it may be null when the upload failed.
     */
    public ModifyAvatarRequest(String avatarUrl) {
        super(GpConstants.UPLOAD_HEAD_ACTION_CODE);
        this.avatarUrl = avatarUrl;
    }

    private String avatarUrl;
}
