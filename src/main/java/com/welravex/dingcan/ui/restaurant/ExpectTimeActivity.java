/*
 * Offers delivery times as a list: a fixed first entry, then quarter-hour slots computed from the
 * current clock. The value passed in "expectTime" is given to AlarmSoundAdapter together with the
 * slots, and finish always returns the current selectTime under the same key. Tapping a row sets
 * selectTime and closes, so backing out returns the value passed in unchanged.
 */
package com.welravex.dingcan.ui.restaurant;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;

import com.welravex.dingcan.R;
import com.welravex.dingcan.ui.mine.AlarmSoundAdapter;
import com.welravex.dingcan.ui.pub.AbstractAsyncActivity;
import com.welravex.dingcan.widget.MListView;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 期望时间
 * 
 */

public class ExpectTimeActivity extends AbstractAsyncActivity {
	private String[] times;
	private MListView lvExpectTime;
	private AlarmSoundAdapter adapter;
	private String selectTime;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_expect_time);
		init();

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void init() {
		selectTime = getIntent().getStringExtra("expectTime");
		times = initData();
		lvExpectTime = (MListView) findViewById(R.id.lv_);
		// Each row fades in over 50 ms while sliding down from one row height above over 100 ms,
		// and rows start half an animation apart.
		AnimationSet set = new AnimationSet(true);
		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(50);
		set.addAnimation(animation);
		animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(100);
		set.addAnimation(animation);
		LayoutAnimationController controller = new LayoutAnimationController(
				set, 0.5f);
		lvExpectTime.setLayoutAnimation(controller);
		adapter = new AlarmSoundAdapter(activity, selectTime, times);
		lvExpectTime.setAdapter(adapter);
		initListener();
	}

	private void initListener() {
		lvExpectTime.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				selectTime = times[position];
				finish();
			}
		});
	}

	private String[] initData() {
		List<String> timeList = new ArrayList<String>();
		timeList.add("尽快送达");
		SimpleDateFormat format = new SimpleDateFormat("H:mm");
		long timeStart, timeEnd;
		timeStart = System.currentTimeMillis();
		// Rounds the current time down to a quarter hour in epoch milliseconds and adds 45
		// minutes. For example, 11:07 rounds to 11:00 and gives 11:45.
		Date date = new Date(timeStart + 1800000 + 900000 - timeStart % 900000);

		int time = date.getHours();

		// The end is three hours after the first slot and is fixed before the opening-hour
		// adjustment below.
		timeEnd = date.getTime() + 10800000;

		// At any time before 10:00, or exactly 10:00, the first slot becomes 10:15 the same day.
		// For example, at 8:30 the first slot is 9:15 with an end of 12:15; it moves to 10:15, so
		// slots run from 10:15 to 12:00.
		if (time < 10 || (time == 10 && date.getMinutes() == 0)) {
			date.setHours(10);
			date.setMinutes(15);
		}

		// The loop stops before the hour reaches 21 and before the end time, so the last possible
		// slot is 20:45. Each label is the H:mm time followed by a fixed suffix.
		while (date.getHours() < 21 && (timeEnd > date.getTime())) {
			timeList.add(String.format("%s%s", format.format(date), "以后"));
			date.setTime(date.getTime() + 900000);
		}
		String[] tempTime = new String[timeList.size()];
		timeList.toArray(tempTime);
		return tempTime;
	}

	@Override
	public void finish() {
		// The result is set here rather than in the click handler, so the back button also returns
		// selectTime.
		setResult(RESULT_OK, new Intent().putExtra("expectTime", selectTime));
		super.finish();
		overridePendingTransition(R.anim.dialog_hold, R.anim.dialog_exit);
	}
}
