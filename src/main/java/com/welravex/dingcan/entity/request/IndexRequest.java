/*
 * Index request that sends only the shared envelope with its action code.
 */
package com.welravex.dingcan.entity.request;

import com.welravex.dingcan.util.GpConstants;

public class IndexRequest extends BaseRequest{

    public IndexRequest() {
        super(GpConstants.INDEX_ACTION_CODE);
    }
}
