package com.welravex.dingcan.util;

/**
 * 提供异步请求返回的操作接口
 * 
 */
public interface AsyncHttpResponseHandler<Result> {

    /**
     * 异步请求开始时触发
     */
    void onStart();

    /**
     * 异步请求结束后续操作
     */
    void onFinish();

    /**
     * 无网络状态
     */
    void onNoNet();

    /**
     * 找不到服务器数据
     */
    void onNoData();

    /**
     * 异步请求正常返回时触发
     * 
     * @param result 返回数据
     */
    void onNormal(Result result);

    /**
     * 异步请求错误时触发
     * 
     * @param retCode 错误返回码
     * @param errorInfo 错误信息
     */
    void onError(String retCode, String errorInfo);

}
