/*
 * Shows toasts from any thread by posting the text and duration to a handler, which updates and
 * shows one shared Toast. Because the Toast is shared, a new message replaces the current text
 * instead of queueing another toast. init must run before any message is sent, because the handler
 * and the resource variant use toast and context directly.
 */
package com.welravex.dingcan.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

public class ToastUtil {

    private static Context context;
    private static Toast toast;
    /**
     * The no-argument Handler binds to the looper of the thread that first loads this class, so
     * that thread must have one.
     */
    private static final Handler HANDLER = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            synchronized (synObj) {
                toast.setText((String) msg.obj);
                toast.setDuration(msg.arg1);
                toast.show();
            }
        }
    };
    private static Object synObj = new Object();

    public static void init(Context context) {

    	ToastUtil.context = context;
        toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);

    }
    public static void showMessage(String msg) {
        showMessage(msg, Toast.LENGTH_SHORT);
    }
    public static void showMessage(int resId) {
        showMessage(resId, Toast.LENGTH_SHORT);
    }

    public static void showMessage(String msg, int len) {
        final Message message = HANDLER.obtainMessage();
        message.arg1 = len;
        message.obj = msg;
        HANDLER.sendMessage(message);
    }

    public static void showMessage(int resId, int len) {
        final Message message = HANDLER.obtainMessage();
        message.arg1 = len;
        // The string is resolved on the calling thread before the message is posted.
        message.obj = context.getString(resId);
        HANDLER.sendMessage(message);
    }

}
