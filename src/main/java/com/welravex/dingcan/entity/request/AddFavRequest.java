/*
 * Favourite-add request for one dish id, on top of the shared request fields.
 */
package com.welravex.dingcan.entity.request;

import com.welravex.dingcan.util.GpConstants;

public class AddFavRequest extends BaseRequest {

    public AddFavRequest(long dishesId) {
        super(GpConstants.ADD_FAV_DISHES_ACTION_CODE);
        this.dishesId = dishesId;
    }

    private long dishesId;
}
