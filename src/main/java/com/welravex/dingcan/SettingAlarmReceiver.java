/*
 * Reschedules the lunch and dinner alarms from saved settings whenever this broadcast arrives,
 * after AppUtils.initApp prepares app state with the given context.
 */
package com.welravex.dingcan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welravex.dingcan.util.AppUtils;
import com.welravex.dingcan.util.SettingAlarm;

public class SettingAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        AppUtils.initApp(context);
        SettingAlarm settingAlarm = new SettingAlarm(context);
        settingAlarm.updateLunchAlarm();
        settingAlarm.updateDinnerAlarm();
    }
}
