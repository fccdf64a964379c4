package com.welravex.dingcan.util;

/**
 * 支付宝支付id标志类
 * 
 */
public final class AlixId {

    /**
     * 支付宝支付基id
     */
    public static final int BASE_ID = 0;
    /**
     * 支付请求id
     */
    public static final int RQF_PAY = BASE_ID + 1;
    /**
     * 安装监测请求id
     */
    public static final int RQF_INSTALL_CHECK = BASE_ID + 2;

}
