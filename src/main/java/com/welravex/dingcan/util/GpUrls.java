/*
 * Server addresses; HOST reads the dingcan.host system property once, else a default.
 */
package com.welravex.dingcan.util;

public class GpUrls {

    public final static String ALI_SERVER_URL = "https://msp.alipay.com/x.htm";
    public final static String HOST = System.getProperty("dingcan.host", "http://api.example:9001/api/v1/hello.gp");
}
