package com.welravex.dingcan.util;

/**
 * 异步网络负载为对象请求返回的数据处理
 * 
 */
public interface EntityHttpResponseHandler {

    /**
     * 对象负载的异步请求返回时的操作接口
     * 
     * @param object 反馈的对象负载
     */
    void onFinish(Object object);

}
