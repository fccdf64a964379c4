package com.welravex.dingcan.entity.request;

public class ModifyAvatarRequest extends BaseRequest {
    /**
     * avatarUrl is the path the upload returned; it may be null when the upload failed.
     */
    public ModifyAvatarRequest(String avatarUrl) {
        super("626");
        this.avatarUrl = avatarUrl;
    }

    private String avatarUrl;
}
