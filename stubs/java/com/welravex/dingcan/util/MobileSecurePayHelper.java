/*
 * Stand-in for the Alipay secure-pay plug-in's install check (MobileSecurePayHelper of the Alipay
 * client SDK): the stand-in payer below takes the plug-in's place, so the plug-in counts as present.
 */
package com.welravex.dingcan.util;

import android.app.Activity;

public class MobileSecurePayHelper {
    public MobileSecurePayHelper(Activity activity) {
    }

    /**
     * @return true：安全支付插件可用
     */
    public boolean detectMobile_sp() {
        return true;
    }
}
