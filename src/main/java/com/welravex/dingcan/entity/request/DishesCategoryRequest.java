/*
 * Parameterless request for the dish category list; only the base envelope is sent.
 */
package com.welravex.dingcan.entity.request;

import com.welravex.dingcan.util.GpConstants;

public class DishesCategoryRequest extends BaseRequest {

    public DishesCategoryRequest() {
        super(GpConstants.DISHES_CATEGORY_LIST_ACTION_CODE);
    }

}
