/*
 * Mine-info request on MINE_INFO_ACTION_CODE, adding no fields to the envelope.
 */
package com.welravex.dingcan.entity.request;

import com.welravex.dingcan.util.GpConstants;

public class MineInfoV3Request extends BaseRequest{
    public MineInfoV3Request() {
        super(GpConstants.MINE_INFO_ACTION_CODE);
    }
}
