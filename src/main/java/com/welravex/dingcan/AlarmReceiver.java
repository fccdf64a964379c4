/*
 * Reacts to the lunch and dinner alarm broadcasts by opening AlarmDialogActivity, but only while
 * that meal's alert is switched on in PreferenceUtils. The intent action picks the meal, and the
 * saved repeat text decides whether today counts. With no repeat text the alarm is one-shot: the
 * meal's alert flag is cleared before the dialog opens, so a later broadcast for that meal does
 * nothing.
 */
package com.welravex.dingcan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.welravex.dingcan.ui.AlarmDialogActivity;
import com.welravex.dingcan.util.AppUtils;
import com.welravex.dingcan.util.PreferenceUtils;
import com.welravex.dingcan.util.StringUtils;

import java.util.Arrays;

public class AlarmReceiver extends BroadcastReceiver {
    private Context mContext;
    private PreferenceUtils preferenceUtils;
    /**
     * These strings are matched against the incoming action and passed on as the dialog's action,
     * so they must equal the actions the alarms are sent with.
     */
    private final String lunch = "lunch";
    private final String dinner = "dinner";
    private final String TAG =getClass().getName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e(TAG, "Receive");
        mContext = context;
        preferenceUtils = new PreferenceUtils(mContext);
        // A null intent, an empty action, or any action other than the two meal names does
        // nothing.
        if (null != intent && !StringUtils.isEmpty(intent.getAction())) {
            String action = intent.getAction();
            if (lunch.equals(action)) {
                alarmLunch();
            } else if (dinner.equals(action)) {
                alarmDinner();
            }
        }
    }

    private void alarmDinner() {
        if (preferenceUtils.isDinnerAlert()) {
            String repeatTime = preferenceUtils.getRepeatTime();
            // The flag is cleared before the dialog starts, so the one-shot alarm fires once even
            // if the start fails.
            if (StringUtils.isEmpty(repeatTime)) {
                preferenceUtils.setDinnerAlert(false);
                toAlarm(dinner);
            } else {
                String[] weeks = repeatTime.split("、");
                if (isAlarmDay(weeks)) {
                    toAlarm(dinner);
                }
            }
        }
    }

    private void alarmLunch() {
        if (preferenceUtils.isLunchAlert()) {
            String repeatTime = preferenceUtils.getRepeatTime();
            if (StringUtils.isEmpty(repeatTime)) {
                preferenceUtils.setLunchAlert(false);
                toAlarm(lunch);
            } else {
                // Entries are separated by the enumeration comma; each must equal the text
                // AppUtils.getWeek returns for today, so a three-entry list fires on just those
                // three days.
                String[] weeks = repeatTime.split("、");
                if (isAlarmDay(weeks)) {
                    toAlarm(lunch);
                }
            }
        }
    }

    private void toAlarm(String action) {
        Intent toAlarmDialogActivity = new Intent(mContext, AlarmDialogActivity.class);
        // A receiver's context has no activity task, so NEW_TASK is needed; SINGLE_TOP reuses a
        // dialog already on top rather than stacking another.
        toAlarmDialogActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        toAlarmDialogActivity.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        toAlarmDialogActivity.setAction(action);
        mContext.startActivity(toAlarmDialogActivity);
    }

    /**
     * contains uses equals on whole entries, so a stray space around a separator stops that day
     * from matching.
     */
    private boolean isAlarmDay(String[] weeks) {
        return Arrays.asList(weeks).contains(AppUtils.getWeek());
    }
}
