/*
 * Adds the saved display name to the common result fields.
 */
package com.welravex.dingcan.entity.response;

public class ImproveProfileResponse extends BaseResponse {
    private String newName;

    public String getNewName() {
        return newName;
    }
}
