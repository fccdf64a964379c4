/*
 * Turns connectivity broadcasts into a callback that fires only when the connected network's name
 * changes, using the subtype name for mobile data and the type name otherwise. The listener is
 * static and shared by every instance, while the last name is kept per instance.
 */
package com.welravex.dingcan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络改变监听类
 *
 */
public class NetworkReceiver extends BroadcastReceiver {
    protected Context mContext;
    /**
     * Starts null, so the first connected broadcast an instance sees always counts as a change.
     */
    private String oldNetName;
    private static NetworkChangeListener networkChangeListener;

    public interface NetworkChangeListener {
        void onChange(String netName);
    }

    public NetworkReceiver() {
    }

    /**
     * 接收网络改变广播
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager conn = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = conn.getActiveNetworkInfo();
        // 有网络连接
        if (!(activeNetInfo == null || !activeNetInfo.isConnected())) {
            String netName;
            // 判断网络类型
            int netType = activeNetInfo.getType();
            if (netType == ConnectivityManager.TYPE_MOBILE) {
                netName = activeNetInfo.getSubtypeName();
            } else {
                netName = activeNetInfo.getTypeName();
            }
            // The comparison ignores case, so "LTE" after "lte" is not a change.
            if(!netName.equalsIgnoreCase(oldNetName)){
                oldNetName=netName;
                if(null != networkChangeListener){
                    networkChangeListener.onChange(netName);
                }
            }
        }
    }

    public static void setNetworkChangeListener(NetworkChangeListener networkChangeListener) {
        NetworkReceiver.networkChangeListener = networkChangeListener;
    }
}
