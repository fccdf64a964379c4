/*
 * Schedules or cancels the daily lunch and dinner reminder broadcasts, based on the on/off
 * switches and hour:minute times saved in PreferenceUtils. updateLunchAlarm and updateDinnerAlarm
 * read the switch and the time, parse the time, and then either register a repeating wake-up alarm
 * or cancel it. Both paths build the PendingIntent the same way, so a cancel matches the alarm
 * that was set.
 */
package com.welravex.dingcan.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.welravex.dingcan.AlarmReceiver;

import java.util.Calendar;

public class SettingAlarm {

	/**
	 * This is 86,400,000 ms, and the product still fits in an int before it is widened.
	 */
	private final static long ONE_DAY = 1000 * 60 * 60 * 24;
	private final static int LUNCH = 0;
	private final static int DINNER = LUNCH + 1;
	private Context mContext;
	private AlarmManager am;
	private PreferenceUtils preferenceUtils;

	public SettingAlarm(Context context) {
		mContext = context;
		init();
	}

	private void init() {
		am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
		preferenceUtils = new PreferenceUtils(mContext);
	}

	public void updateLunchAlarm() {
		if (preferenceUtils.isLunchAlert()) {
			try {
				// A missing or malformed time, such as the empty default, fails to parse and lands
				// in the catch, which cancels the alarm instead of scheduling it.
				int[] time = getAlarmTime(preferenceUtils.getLunchAlarmTime());
				setLunchAlarm(time[0], time[1]);
			} catch (Exception e) {
				cancelAlarm(LUNCH);
				LogUtil.trace(e);
			}
		} else {
			cancelAlarm(LUNCH);
		}
	}

	public void updateDinnerAlarm() {
		if (preferenceUtils.isDinnerAlert()) {
			try {
				int[] time = getAlarmTime(preferenceUtils.getDinnerAlarmTime());
				setDinnerAlarm(time[0], time[1]);
			} catch (Exception e) {
				cancelAlarm(DINNER);
				LogUtil.trace(e);
			}
		} else {
			cancelAlarm(DINNER);
		}
	}

	public void setLunchAlarm(int hourOfDay, int minute) {
		settingAlarm(LUNCH, hourOfDay, minute);
	}

	public void setDinnerAlarm(int hourOfDay, int minute) {
		settingAlarm(DINNER, hourOfDay, minute);
	}

	/**
	 * Expects "hour:minute"; for example, "11:45" gives {11, 45}. Text with no colon throws an
	 * index error, and non-digits throw NumberFormatException.
	 */
	private int[] getAlarmTime(String time) {
		String[] temp = time.split(":");
		return new int[] { Integer.parseInt(temp[0]), Integer.parseInt(temp[1]) };
	}

	/**
	 * The request code and action identify the alarm. Using the same ones in settingAlarm and
	 * cancelAlarm is what lets a cancel find the alarm set earlier.
	 */
	private PendingIntent getPendingIntent(int requestCode) {
		PendingIntent pendingIntent = null;
		switch (requestCode) {
		case LUNCH:
			pendingIntent = PendingIntent.getBroadcast(mContext, LUNCH,
					new Intent(mContext, AlarmReceiver.class).setAction("lunch"), 0);
			break;
		case DINNER:
			pendingIntent = PendingIntent.getBroadcast(mContext, DINNER,
					new Intent(mContext, AlarmReceiver.class).setAction("dinner"), 0);
			break;
		default:
			pendingIntent = PendingIntent.getBroadcast(mContext, requestCode, new Intent(), 0);
			break;
		}
		return pendingIntent;
	}

	private void settingAlarm(int requestCode, int hour, int minute) {
		// 创建一个PendingIntent对象，发送广播
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, hour); // 控制时
		c.set(Calendar.MINUTE, minute); // 控制分
		c.set(Calendar.SECOND, 0); // 控制秒
		// If today's time has already passed, the first firing moves to tomorrow. At 12:30, a
		// lunch time of 11:45 first fires tomorrow at 11:45 and then every 24 hours.
		if (c.before(Calendar.getInstance())) {
			c.set(Calendar.DAY_OF_YEAR, c.get(Calendar.DAY_OF_YEAR) + 1);
		}
		// Registering again with an equal PendingIntent replaces the earlier alarm, so repeated
		// updates leave only one alarm per meal.
		am.setRepeating(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), ONE_DAY, getPendingIntent(requestCode));
	}

	private void cancelAlarm(int requestCode) {
		PendingIntent sender = getPendingIntent(requestCode);
		am.cancel(sender);
	}
}
