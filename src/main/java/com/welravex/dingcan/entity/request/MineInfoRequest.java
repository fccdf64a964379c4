/*
 * Mine-info request on MINE_INFO_OLD_ACTION_CODE; it adds no fields.
 */
package com.welravex.dingcan.entity.request;

import com.welravex.dingcan.util.GpConstants;

public class MineInfoRequest extends BaseRequest {
    public MineInfoRequest() {
        super(GpConstants.MINE_INFO_OLD_ACTION_CODE);
    }
}
