/*
 * Snapshots the app's version code from AppUtils once, when constructed; every later read returns
 * that same value.
 */
package com.welravex.dingcan.entity;

import com.welravex.dingcan.util.AppUtils;

/**
 * 类说明 : 版本信息
 */

public class VersionInfo {
    private final int appVersionCode;

    public VersionInfo() {
        appVersionCode = AppUtils.getVersionCode();
    }

    public int getAppVersionCode() {
        return appVersionCode;
    }

}
