/*
 * Removes one dish from favourites by id. It is shaped like AddFavRequest but uses a different
 * action code.
 */
package com.welravex.dingcan.entity.request;

import com.welravex.dingcan.util.GpConstants;

public class RemoveFavRequest extends BaseRequest {

    public RemoveFavRequest(long dishesId) {
        super(GpConstants.REMOVE_FAV_DISHES_ACTION_CODE);
        this.dishesId = dishesId;
    }

    private long dishesId;
}
