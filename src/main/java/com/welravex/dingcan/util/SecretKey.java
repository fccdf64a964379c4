/*
 * Builds a request signature as the MD5 of the action code, the app version code, the timestamp
 * and two constant strings, joined in that order with no separators.
 */
package com.welravex.dingcan.util;

public class SecretKey {
	final static String KEY = "YOUR_SIGNING_KEY";
	/**
	 * Read once when the class loads, so the value stays fixed for the life of the process.
	 */
	final static String APP_VERSION_CODE = AppUtils.getAppVersionCode();
	String actionCode;
	long timestamp;

	public SecretKey(String actionCode, long timestamp) {
		this.actionCode = actionCode;
		this.timestamp = timestamp;
	}

	/**
	 * 返回签名值
	 * 获取签名的方法是：
	 * 【actionCode + appVersionCode + timestamp + 签名密钥】拼接成一个字符串，取其MD5
	 */
	public String getSecretKey() {
		return MD5Util.getMD5Str(actionCode + APP_VERSION_CODE + timestamp + KEY + "YOUR_APP_SECRET");
	}
}
