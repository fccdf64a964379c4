/*
 * Update-check reply holding two read-only strings; callers test the URL for emptiness and format
 * the notes themselves.
 */
package com.welravex.dingcan.entity.response;

/**
 * An empty downloadUrl means no newer version. In updateInfo '#' marks a line break.
 */
public class UpdateResponse extends BaseResponse {
    private String downloadUrl;
    /**
     * StringUtils.NewLine can turn the '#' marks into real line breaks before the notes are shown.
     */
    private String updateInfo;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getUpdateInfo() {
        return updateInfo;
    }
}
