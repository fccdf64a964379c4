/*
 * Takes both passwords already hashed, like LoginRequest's passwordMd5. Swapping the two String
 * hash arguments would compile unnoticed.
 */
package com.welravex.dingcan.entity.request;

import com.welravex.dingcan.util.GpConstants;

public class ModifyPasswordRequest extends BaseRequest {
    public ModifyPasswordRequest(String loginName, String oldPasswordMd5, String newPasswordMd5) {
        super(GpConstants.MODIFY_PASSWORD_ACTION_CODE);
        this.loginName = loginName;
        this.oldPasswordMd5 = oldPasswordMd5;
        this.newPasswordMd5 = newPasswordMd5;
    }

    private String loginName;
    private String oldPasswordMd5;
    private String newPasswordMd5;
}
