/*
 * Stand-in for the Alipay secure-pay plug-in (MobileSecurePayer of the Alipay client SDK), a
 * billing service. It never takes a payment: pay() posts to the callback, as the plug-in does, the
 * result "resultStatus={4000};memo={订单支付失败};result={}", which the app treats as not paid. Only
 * a test's own call to answerPaidForTest(true) makes it answer paid (resultStatus 9000).
 */
package com.welravex.dingcan.util;

import android.app.Activity;
import android.os.Handler;

public class MobileSecurePayer {
    private static volatile boolean answerPaid;

    /**
     * 仅供测试调用
     */
    public static void answerPaidForTest(boolean paid) {
        answerPaid = paid;
    }

    public boolean pay(String orderInfo, Handler callback, int what, Activity activity) {
        String result;
        if (answerPaid) {
            result = "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
        } else {
            result = "resultStatus={4000};memo={订单支付失败};result={}";
        }
        callback.sendMessage(callback.obtainMessage(what, result));
        return true;
    }
}
