/*
 * Holds one int pause flag, and the setter stores any value without checking it.
 */
package com.welravex.dingcan.entity.response;

public class CheckPauseServiceResponse extends BaseResponse {
    private int pause;//0-正常服务 1-暂停服务

    public int getPause() {
        return pause;
    }

    public void setPause(int pause) {
        this.pause = pause;
    }
}
