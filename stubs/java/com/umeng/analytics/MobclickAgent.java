/*
 * Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent): records and sends nothing;
 * in debug mode it only writes the calls to logcat.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";
    private static boolean debug;

    public static void setDebugMode(boolean debugMode) {
        debug = debugMode;
    }

    public static void onResume(Context context) {
        if (debug) {
            Log.d(TAG, "onResume " + context.getClass().getSimpleName());
        }
    }

    public static void onPause(Context context) {
        if (debug) {
            Log.d(TAG, "onPause " + context.getClass().getSimpleName());
        }
    }

    public static void onEvent(Context context, String eventId) {
        if (debug) {
            Log.d(TAG, "onEvent " + eventId);
        }
    }
}
