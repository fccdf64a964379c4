/*
 * Lets the user switch lunch and dinner reminders on or off, pick their times, and open screens
 * for repeat days and ring sound. init copies saved settings from PreferenceUtils into the views,
 * builds one time-picker dialog per meal, then attaches listeners. Picking a time or toggling a
 * box writes the preference and asks SettingAlarm to set or update that meal's alarm. Repeat-day
 * and sound choices come back through onActivityResult, keyed by the id of the row that launched
 * them.
 */
package com.welravex.dingcan.ui.mine;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.TimePicker;

import com.welravex.dingcan.R;
import com.welravex.dingcan.ui.pub.AbstractAsyncActivity;
import com.welravex.dingcan.util.PreferenceUtils;
import com.welravex.dingcan.util.SettingAlarm;
import com.welravex.dingcan.util.StringUtils;
import com.welravex.dingcan.util.TimeUtil;
import com.welravex.dingcan.util.Utils;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AlarmActivity extends AbstractAsyncActivity {
	private TextView tvAlarmLunchTime,tvAlarmDinnerTime,tvRepeatTime,tvAlarmSound;
	private CheckBox cbAlarmLunch,cbAlarmDinner;
	private PreferenceUtils preferenceUtils;
	private TimePickerDialog mLunchTimePickerDialog,mDinnerTimePickerDialog;
	/**
	 * Set first in init; the dialogs, listeners and analytics calls all use it, so onResume relies
	 * on onCreate having run.
	 */
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarm_activity);
		init();
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(mContext);
	}
	@Override
	protected void onPause() {
		super.onPause();
        MobclickAgent.onPause(mContext);
	}
	
	private void init()
	{
		mContext = this;
		
		preferenceUtils = new PreferenceUtils(this);
		String lunchTime = preferenceUtils.getLunchAlarmTime();
		String dinnerTime = preferenceUtils.getDinnerAlarmTime();
		tvAlarmLunchTime = (TextView)findViewById(R.id.tv_alarm_lunch_time);
		tvAlarmDinnerTime = (TextView)findViewById(R.id.tv_alarm_dinner_time);
		tvRepeatTime = (TextView)findViewById(R.id.tv_repeat_time);
		tvAlarmSound = (TextView)findViewById(R.id.tv_alarm_sound);
		cbAlarmLunch = (CheckBox)findViewById(R.id.cb_alarm_lunch);
		cbAlarmDinner = (CheckBox)findViewById(R.id.cb_alarm_dinner);
		
		// A time view is only filled and enabled when its alert is on; otherwise it keeps what the
		// layout gives it. The boxes are checked here before initListener attaches listeners, so
		// restoring state does not call SettingAlarm.
		if(preferenceUtils.isLunchAlert())
		{
			cbAlarmLunch.setChecked(true);
			tvAlarmLunchTime.setText(lunchTime);
			tvAlarmLunchTime.setEnabled(true);
		}
		if(preferenceUtils.isDinnerAlert())
		{
			cbAlarmDinner.setChecked(true);
			tvAlarmDinnerTime.setText(dinnerTime);
			tvAlarmDinnerTime.setEnabled(true);
		}
		tvRepeatTime.setText(getRepeatTimeInfo(preferenceUtils.getRepeatTime()));
		String alarmUri = preferenceUtils.getAlarmUri();
		// The vibrate label comes before the sound; a stored value of 无声 is shown as is, and
		// anything else is parsed as a ringtone URI and shown by its title.
		tvAlarmSound.setText(String.format("%s  %s",(preferenceUtils.isVibrateSwitch() ? "振动" : ""), alarmUri.equals("无声") ? alarmUri :
			getAlarmName(this, Uri.parse(alarmUri))));
		
		// Each dialog opens at the saved time, or at the current time when none is saved; the
		// array is reused for dinner after the lunch dialog has taken its values.
		int[] time = getDialogInitTime(lunchTime);
		mLunchTimePickerDialog = new TimePickerDialog(this, R.style.panel, new TimePickerDialog.OnTimeSetListener() {
			
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				// Pads minutes but not hours: 8 and 5 give "8:05", 12 and 30 give "12:30", the
				// form getDialogInitTime later splits back apart.
				String time = String.format(minute > 9 ? "%d:%d" : "%d:0%d", hourOfDay , minute);
				
				preferenceUtils.setLunchAlarmTime(time);
				tvAlarmLunchTime.setText(time);
				
				new SettingAlarm(mContext).setLunchAlarm(hourOfDay, minute);
			}
		}, time[0], time[1], true);
		
		time = getDialogInitTime(dinnerTime);
		mDinnerTimePickerDialog = new TimePickerDialog(this, R.style.panel, new TimePickerDialog.OnTimeSetListener() {
			
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				String time = String.format(minute > 9 ? "%d:%d" : "%d:0%d", hourOfDay , minute);
				
				preferenceUtils.setDinnerAlarmTime(time);
				tvAlarmDinnerTime.setText(time);
				
				new SettingAlarm(mContext).setDinnerAlarm(hourOfDay, minute);
			}
		}, time[0], time[1], true);
		initListener();
	}

	private void initListener()
	{
		ClickListener clickListener = new ClickListener();
		CheckedChangeListener checkedChangeListener = new CheckedChangeListener();
		
		findViewById(R.id.im_back).setOnClickListener(clickListener);
		findViewById(R.id.ly_repeat_time).setOnClickListener(clickListener);
		findViewById(R.id.ly_alarm_sound).setOnClickListener(clickListener);
		tvAlarmLunchTime.setOnClickListener(clickListener);
		tvAlarmDinnerTime.setOnClickListener(clickListener);		
		cbAlarmLunch.setOnCheckedChangeListener(checkedChangeListener);
		cbAlarmDinner.setOnCheckedChangeListener(checkedChangeListener);
	}
	
	/**
	 * Returns {hour, minute} by splitting on the colon, e.g. "12:05" gives {12, 5}. An empty time
	 * falls back to now, formatted with TimeUtil.TIME_FORMAT_CLIENT_TIME, which must also be
	 * colon-separated for the split and parse to work.
	 */
	private int[] getDialogInitTime(String time)
	{
		if(StringUtils.isEmpty(time)){
			SimpleDateFormat sdf = new SimpleDateFormat(TimeUtil.TIME_FORMAT_CLIENT_TIME);    
			time = sdf.format(new Date());
		}
		String[] temp = time.split(":");
		return new int[] { Integer.parseInt(temp[0]), Integer.parseInt(temp[1]) };
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only confirmed results update the screen. The request codes are the row view ids passed
		// to startActivityForResult in ClickListener.
		if (resultCode == Activity.RESULT_OK) 
		{
			switch (requestCode) {
				case R.id.ly_repeat_time:
					// The repeat text is reread from preferences, not taken from the result
					// intent.
					String repeatTime = preferenceUtils.getRepeatTime();
					tvRepeatTime.setText(getRepeatTimeInfo(repeatTime));
					break;
				case R.id.ly_alarm_sound:
					tvAlarmSound.setText(String.format("%s  %s",(preferenceUtils.isVibrateSwitch() ? "振动" : ""), data.getStringExtra("alarm")));
					break;
				default:
					break;

			}
		}
	}

	/**
	 * Turns the stored day list, indexes joined by 、, into a label: empty means never, 0 to 4 is
	 * workdays, 5 and 6 the weekend, 0 to 6 every day. Any other list, such as "0、2", is passed to
	 * Utils.digit2Chinese and prefixed with 周.
	 */
	private String getRepeatTimeInfo(String repeatTime)
	{
		String ret = "";
		if(StringUtils.isEmpty(repeatTime)){
			ret = "永不";
		}else if(repeatTime.equals("0、1、2、3、4")){
			ret = "工作日";
		}else if(repeatTime.equals("5、6")){
			ret = "周末";
		}else if(repeatTime.equals("0、1、2、3、4、5、6")){
			ret = "每天";
		}else{
			ret = String.format("周%s", Utils.digit2Chinese(repeatTime));
		}
		return ret;
	}
	
    /**
     * Looks up the ringtone title for the URI. Any exception, including one from a null ringtone,
     * is printed and leaves an empty string, as does a null title, so the caller never gets null.
     */
    private String getAlarmName(Context context, Uri uri) {
        String alarmName = null;
	    	try{
	        new RingtoneManager(context); 
	        Ringtone r = RingtoneManager.getRingtone(context,uri);			
			alarmName =  r.getTitle(context);
	    	 }catch(Exception e){
	    		 e.printStackTrace();
	    	 }
	    	 if(alarmName==null) alarmName="";
	    	 return alarmName;
    }
	
	class ClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.im_back:
					finish();
					break;
				case R.id.tv_alarm_lunch_time:
					mLunchTimePickerDialog.show();
					break;
				case R.id.tv_alarm_dinner_time:
					mDinnerTimePickerDialog.show();
					break;
				case R.id.ly_repeat_time:
					startActivityForResult(new Intent(mContext,RepeatTimeActivity.class),R.id.ly_repeat_time);
					break;
				case R.id.ly_alarm_sound:
					startActivityForResult(new Intent(mContext,AlarmSoundActivity.class),R.id.ly_alarm_sound);
					break;
				default:
					break;
	
			}
		}
	}
	
	class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener
	{
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			switch (buttonView.getId()){
				case R.id.cb_alarm_lunch:
					// Unchecking shows 已关闭 and disables the time view so it no longer opens the
					// picker; checking restores the saved time. The flag is saved before
					// SettingAlarm is asked to update the lunch alarm.
					if(isChecked){
						tvAlarmLunchTime.setText(preferenceUtils.getLunchAlarmTime());
					}else{
						tvAlarmLunchTime.setText("已关闭");
					}
					tvAlarmLunchTime.setEnabled(isChecked);
					preferenceUtils.setLunchAlert(isChecked);
					
					new SettingAlarm(mContext).updateLunchAlarm();
					break;
				case R.id.cb_alarm_dinner:
					// Dinner follows the same steps as lunch, with its own view, flag and alarm.
					if(isChecked){
						tvAlarmDinnerTime.setText(preferenceUtils.getDinnerAlarmTime());
					}else{
						tvAlarmDinnerTime.setText("已关闭");
					}
					tvAlarmDinnerTime.setEnabled(isChecked);
					preferenceUtils.setDinnerAlert(isChecked);
					
					new SettingAlarm(mContext).updateDinnerAlarm();
					break;
				default:
					break;
			}
		}
	}
}
